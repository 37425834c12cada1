/*
 * Declares what a channel's common component must supply as abstract methods: logcat switching,
 * logging, invite rewards, permission checks and the app update link. Float view, announcements,
 * the ad page, analytics and the activity lifecycle hooks have default bodies that do nothing or
 * return null, so a subclass overrides only the ones its channel serves. Results of asynchronous
 * calls come back through the WACallback or WAPermissionCallback passed in.
 */
package com.wa.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.WAActivityAnalytics;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;

/**
 * A CMN (common) component, reached through WACommonProxy. Calls a channel doesn't serve answer as
 * WACommonProxy answers for a missing component.
 */
public abstract class WAICommon {

    public abstract void enableLogcat(Activity activity);

    public abstract void disableLogcat(Activity activity);

    public abstract void log(int priority, String tag, String message);

    public abstract void logEvent(String platform, String event, long time, String params);

    public abstract String getInviteRewardStatusSPKey(String channel, String userID);

    public abstract void inviteInstallReward(String appsFlyerID, String channel, String userID,
                                             String deepLink, WACallback<WAResult> callback);

    public abstract void inviteEventReward(String channel, String userID, WACallback<WAResult> callback);

    public abstract void createInviteRecord(String appsFlyerID, String channel, String userID,
                                            WACallback<WAResult> callback);

    public abstract void checkSelfPermission(Activity activity, String permission,
                                             WAPermissionCallback callback);

    /**
     * Besides the activity, permission and callback of the short form, takes isForce and two
     * texts: one for the rationale title and message, one for the settings title or message.
     */
    public abstract void checkSelfPermission(Activity activity, String permission, boolean isForce,
                                             String rationaleTitleAndMessage,
                                             String settingsTitleOrMessage,
                                             WAPermissionCallback callback);

    public abstract boolean onRequestPermissionsResult(Activity activity, int requestCode,
                                                       String[] permissions, int[] grantResults);

    public abstract void getAppUpdateLink(WACallback<String> callback);

    public void floatView(Activity activity, boolean isShow) {
    }

    public void getAnnouncementInfo(Activity activity) {
    }

    /** Null, without calling the callback, when the channel has no ad page. */
    public WAActivityAdPage getActivityAdPage(Activity activity, WACallback<WAResult> callback) {
        return null;
    }

    /**
     * Null by default: a channel without activity analytics leaves this as it is, and callers get
     * no analytics object.
     */
    public WAActivityAnalytics getActivityAnalytics(Activity activity) {
        return null;
    }

    /**
     * The lifecycle hooks below are empty by default, so a channel overrides only the steps it
     * needs.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }
}
