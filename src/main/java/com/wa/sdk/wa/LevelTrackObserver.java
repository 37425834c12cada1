/*
 * Reacts to two tracked events. On ghw_user_import it saves a first-enter flag for the user and
 * server when isFirstEnter is 1, sets the tracker's level baseline, and requests notification
 * permission. On ghw_level_achieved it tracks a WALvXEvent for each key level crossed since the
 * baseline, then moves the baseline to the current level. Each key level is therefore reported
 * once per upward crossing.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAActivityLifecycleUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.track.model.WALvXEvent;
import com.wa.sdk.track.observer.WATrackEventObserver;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public final class LevelTrackObserver extends WATrackEventObserver {

    public final AppTrackingManager tracker;

    public LevelTrackObserver(AppTrackingManager tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onGhwEventTrack(WAEvent event) {
        String eventName = event.getDefaultEventName();
        if ("ghw_user_import".equals(eventName)) {
            Map<String, Object> eventValues = event.getDefaultEventValues();
            Set<String> keys = eventValues.keySet();
            for (String k : keys) {
                if ("isFirstEnter".equals(k)) {
                    Object isFirstEnter = eventValues.get(k);
                    // Only the Integer 1 sets the flag; a Boolean true or the string "1" does not.
                    if (isFirstEnter instanceof Integer && (Integer) isFirstEnter == 1) {
                        // The key holds both user id and server id, so the flag is kept per user
                        // and server pair.
                        String key = "sp_key_ghw_event_first_enter_" + WASdkProperties.getInstance().getUserId() + "_" + WASdkProperties.getInstance().getServerId();
                        WASharedPrefHelper.newDefaultInstance().saveBoolean(key, true);
                        LogUtil.d(Constants.TAG, "FistEnter Save : " + key + " - " + true);
                    }
                    // The baseline is reset whenever the isFirstEnter key is present, whatever its
                    // value.
                    tracker.counter = WASdkProperties.getInstance().getLevel();
                }
            }
            // 初次进服埋点后，申请通知权限
            Activity activity = WAActivityLifecycleUtil.getInstance().getTopActivity();
            // 默认申请，meta-data com.wa.sdk.permission.DISABLE_NOTIFICATION 为 true 时禁用
            if (activity != null) {
                if(!WAUtil.getMataDataFromManifest(activity,"com.wa.sdk.permission.DISABLE_NOTIFICATION", false)){
                    WACommonProxy.requestNotificationPermission(activity);
                }else {
                    LogUtil.d(Constants.TAG,"<进服>申请通知权限被禁用");
                }
            }else {
                LogUtil.w(Constants.TAG,"<进服>申请通知权限失败，Activity 为 null.");
            }

        } else if ("ghw_level_achieved".equals(eventName)) {
            int currentLevel = WASdkProperties.getInstance().getLevel();
            int[] keyLevelArray = KeyLevelParser.parseKeyLevels();

            LogUtil.d(Constants.TAG,"level achieved - current："+currentLevel+", min:"+tracker.counter+" , keyLevels:"+Arrays.toString(keyLevelArray));

            for (int keyLevel : keyLevelArray) {
                // A key level fires when it is above the baseline and at or below the current
                // level. With baseline 8, current 12 and key levels 5, 10, 12 and 15, events go
                // out for 10 and 12 only.
                if (keyLevel > tracker.counter && currentLevel >= keyLevel) {
                    WALvXEvent lvxEvent = new WALvXEvent(keyLevel);
                    WATrackProxy.trackEvent(WASdkProperties.getInstance().getApplicationContext(), lvxEvent);
                }
            }
            // Moving the baseline stops the same key levels from firing again on later level-ups.
            tracker.counter = currentLevel;
        }
    }
}
