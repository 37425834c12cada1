/*
 * Runs one file-write task. When interrupted, it clears the queue's writing flag and starts the
 * next pending log write, so the queue keeps draining.
 */
package com.wa.sdk.wa;

public final class TaskThread extends Thread {

    public final PurchaseLogger taskQueue;

    public TaskThread(PurchaseLogger taskQueue, FileWriteTask runnable) {
        super(runnable);
        this.taskQueue = taskQueue;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        taskQueue.writing = false;
        if (!taskQueue.pendingLogs.isEmpty()) {
            taskQueue.writeNextLog();
        }
    }
}
