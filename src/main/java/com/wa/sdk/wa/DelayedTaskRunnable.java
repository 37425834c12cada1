/*
 * When run, puts the ResponseCheckTask's request back onto its owner's queue through enqueue.
 */
package com.wa.sdk.wa;

public final class DelayedTaskRunnable implements Runnable {

    public final ResponseCheckTask task;

    public DelayedTaskRunnable(final ResponseCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.enqueue(task.request);
    }
}
