/*
 * Forwards every click to the static LogcatManager.toggleLogcat, passing the LogcatManager and
 * Activity fixed at construction.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.view.View;

import com.wa.sdk.wa.common.logcat.LogcatManager;

public final class ActivityClickListener implements View.OnClickListener {
    public final LogcatManager owner;
    public final Activity activity;

    public ActivityClickListener(LogcatManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LogcatManager.toggleLogcat(this.owner, this.activity);
    }
}
