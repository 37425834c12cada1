/*
 * Follows the app's activity lifecycle to keep FloatingWebManager's floating button and
 * orientation listener in step with which activities exist and are visible. Starts and stops move
 * manager.initState as a count of started activities. The orientation listener is turned on at the
 * first start and off when the count returns to zero. Started activities are recorded in
 * activityEntries by their toString key and get a floating button entry when floating is enabled.
 * Resuming refreshes that button's red dot, and destroying the last recorded activity resets the
 * manager and destroys the preloaded web view.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.TimeUtils;

public final class FloatingWebLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final FloatingWebManager manager;

    public FloatingWebLifecycleCallbacks(FloatingWebManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

        // Checked before the increment, so only the 0-to-1 transition, when the app enters the
        // foreground, enables the listener, and only if the device can detect orientation.
        if (manager.initState == 0) {
            LogUtil.v(Constants.TAG, "FloatingWebManager", "onActivityStarted: 进入前台");
            OrientationEventListener orientationListener = manager.orientationListener;
            if (orientationListener != null) {
                if (orientationListener.canDetectOrientation()) {
                    manager.orientationListener.enable();
                }
            }
        }

        manager.initState++;

        String activityLabel = activity.toString();
        // Keyed by activity.toString(), the same key used by onActivityResumed and
        // onActivityDestroyed, so all three must agree on it.
        manager.activityEntries.put(activityLabel, activity);

        if (manager.floatingEnabled) {
            manager.addEntry(activity);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {

        String activityLabel = activity.toString();

        if (manager.floatingEnabled && manager.buttonEntries.containsKey(activityLabel)) {
            FloatingButton floatingButton = manager.buttonEntries.get(activityLabel);
            LogUtil.v(Constants.TAG, "FloatingWebManager",
                    "回到前台，更新:" + activityLabel + "," + (floatingButton != null));
            if (null != floatingButton) {
                floatingButton.adjustForCutout(1000);
                // The red dot is shown unless the stored last click date is today; without a pref
                // helper it stays hidden.
                boolean showRedDot = false;
                WASharedPrefHelper prefHelper = floatingButton.prefHelper;
                if (prefHelper != null) {
                    long lastClickDate = prefHelper.getLong("sp_key_floating_button_click_date", 0L);
                    boolean isTodayClicked = TimeUtils.isToday(lastClickDate);
                    LogUtil.v(Constants.TAG, "FloatingButton",
                            "check red dot - lastClickDate:" + lastClickDate + ", isTodayClicked:" + isTodayClicked);
                    showRedDot = !isTodayClicked;
                }
                floatingButton.showRedDot = showRedDot;
                floatingButton.invalidate();
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Decremented before the check, so the listener is disabled only when the last started
        // activity stops.
        manager.initState--;
        if (manager.initState == 0) {
            LogUtil.v(Constants.TAG, "FloatingWebManager", "onActivityStopped: 进入后台");
            OrientationEventListener orientationListener = manager.orientationListener;
            if (orientationListener != null) {
                if (orientationListener.canDetectOrientation()) {
                    manager.orientationListener.disable();
                }
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Entries are removed on destroy, not on stop, so activityEntries tracks live activities
        // while initState tracks started ones.
        manager.activityEntries.remove(activity.toString());

        manager.removeEntry(activity);

        // Once no tracked activity remains, both enable flags are reset and the shared preloaded
        // web view is destroyed.
        if (manager.activityEntries.isEmpty()) {
            LogUtil.v(Constants.TAG, "FloatingWebManager", "exit and reset.");
            manager.enabled = false;
            manager.floatingEnabled = false;
            FloatingWebPreloader.getInstance().destroyWebView();
        }
    }
}
