// Stand-in for Google Play services Tasks' TaskCompletionSource (play-services-tasks): how the other stand-ins complete their tasks.
package com.google.android.gms.tasks;

/**
 * Owns one Task and completes it once; later completions are ignored.
 */
public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null, false);
    }

    public void setException(Exception e) {
        task.complete(null, e, false);
    }
}
