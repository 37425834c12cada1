// Stand-in for Google Play services Tasks' OnCompleteListener (play-services-tasks).
package com.google.android.gms.tasks;

/**
 * Told when a task has finished, whatever the outcome.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
