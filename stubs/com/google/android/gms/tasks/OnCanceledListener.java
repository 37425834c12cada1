// Stand-in for Google Play services Tasks' OnCanceledListener (play-services-tasks).
package com.google.android.gms.tasks;

/**
 * Told when a task has been canceled.
 */
public interface OnCanceledListener {

    void onCanceled();
}
