/*
 * Watches tracked SDK events and, after the self-tutorial-completed event, tries to open the
 * tutorial floating page on the main thread. The attempt goes ahead only if four conditions hold:
 * floating is enabled on the manager, no floating web page is already showing, the online
 * auto-open parameter is 2 or 3, and no auto-open is recorded for today in shared preferences. It
 * then takes the first activity in the manager's activity map, tracks an auto-open event and asks
 * the manager to open page type 1.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.TimeUtils;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.track.observer.WATrackEventObserver;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.track.model.Event;
import com.wa.sdk.wa.user.floating.WAFloatingWebActivity;

import java.util.Map;

/**
 * 浮窗教学页内部负责自动弹出。
 */
public final class FloatingTutorialObserver extends WATrackEventObserver {

    public final FloatingWebManager manager;

    public FloatingTutorialObserver(FloatingWebManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onGhwEventTrack(Object data) {
        Event event = (Event) data;
        if ("ghw_self_tutorial_completed".equals(event.getEvent())) {
            // Opening the page is posted to the main thread rather than run on the tracking call's
            // thread.
            WAExecutor.getInstance().runOnMainThread(this::autoOpenTutorialFloating);
        }
    }

    public final void autoOpenTutorialFloating() {
        if (!manager.floatingEnabled) {
            LogUtil.d(Constants.TAG, "FloatingWebManager", "auto open tutorial floating page skip, floating is disable.");
            return;
        }
        boolean enable = false;
        if (WAFloatingWebActivity.IS_SHOWING) {
            LogUtil.d(Constants.TAG, "WAFloatingHelper", "check auto show tutorial floating page: already showing");
        } else {
            int autoOpen = WASdkOnlineParameter.getInstance().getClientParameter().getFloatingPageAutoOpen();
            // Any other value leaves enable false and writes no daily record.
            if (autoOpen == 2 || autoOpen == 3) {
                WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(WASdkProperties.getInstance()
                        .getApplicationContext(), "wa_sdk_config");
                long lastShowTime = sharedPrefHelper.getLong("sp_key_floating_tutorial_auto_show_date", 0L);
                boolean isTodayHasShowed = TimeUtils.isToday(lastShowTime);
                LogUtil.d(Constants.TAG, "WAFloatingHelper",
                        "check auto show tutorial floating page: isTodayHasShowed：" + isTodayHasShowed + " , Time:" + lastShowTime);
                // 每天只自动弹出一次
                if (!isTodayHasShowed) {
                    // Today's timestamp is saved before the activity check below, so the day
                    // counts as used even if the activity later turns out to be dead.
                    sharedPrefHelper.saveLong("sp_key_floating_tutorial_auto_show_date", System.currentTimeMillis());
                }
                enable = !isTodayHasShowed;
            }
        }
        LogUtil.d(Constants.TAG, "FloatingWebManager", "try auto open tutorial floating page , enable:" + manager.floatingEnabled + " , auto:" + enable);
        if (!enable) {
            return;
        }
        // Only the first entry of activityEntries is tried, and the map's iteration order decides
        // which activity that is.
        Map.Entry firstOne = (Map.Entry) manager.activityEntries.entrySet().iterator().next();
        if (null != firstOne && null != firstOne.getValue() && WAUiUtils.isActivityAlive((Activity) firstOne.getValue())) {
            final Activity activity = (Activity) firstOne.getValue();
            (new WAEvent.Builder()).setDefaultEventName("ghw_floating_page_auto_open")
                    .addDefaultEventValue("type", 1)
                    .build()
                    .track(activity);
            manager.openFloatingPage(activity, 1);
        } else {
            LogUtil.w(Constants.TAG, "auto open tutorial floating page error , activity is null or destroy. - " + firstOne);
        }
    }

    /**
     * WAEvent-typed events are ignored; only the Object overload reacts.
     */
    @Override
    public final void onGhwEventTrack(WAEvent event) {
    }

}
