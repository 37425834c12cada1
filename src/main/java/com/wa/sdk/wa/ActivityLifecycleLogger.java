/*
 * Keeps LogcatManager's activities map in step with the app's live activities and, when
 * debugTipsEnabled is set, adds a floating button to each started activity; only the start and
 * destroy callbacks do any work.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wa.sdk.wa.common.logcat.LogcatManager;

public final class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

    public final LogcatManager logcat;

    public ActivityLifecycleLogger(final LogcatManager logcat) {
        this.logcat = logcat;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // NOP by design.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (null != activity) {
            // The key is class name plus identity hash, so restarting the same instance overwrites
            // its entry and the destroy callback can rebuild the same key to remove it.
            logcat.activities.put(activity.getClass().getName() + activity.hashCode(), activity);
        }
        if (logcat.debugTipsEnabled) {
            logcat.addFloatingButton(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // NOP by design.
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // NOP by design.
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // NOP by design.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // NOP by design.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (null != activity) {
            logcat.activities.remove(activity.getClass().getName() + activity.hashCode());
        }
        // Removal is attempted on every destroy, whether or not debugTipsEnabled is set.
        logcat.removeFloatingButton(activity);
    }
}
