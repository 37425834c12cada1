// Stand-in for Google Play services Tasks' OnFailureListener (play-services-tasks).
package com.google.android.gms.tasks;

/**
 * Told when a task has failed, with the exception that failed it.
 */
public interface OnFailureListener {

    void onFailure(Exception e);
}
