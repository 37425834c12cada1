// Stand-in for Google Play services Tasks' OnSuccessListener (play-services-tasks).
package com.google.android.gms.tasks;

/**
 * Told when a task has succeeded, with its result.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
