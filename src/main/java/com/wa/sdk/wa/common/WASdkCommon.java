/*
 * Forwards the common SDK hooks to shared singletons: a logcat manager for debug output, an invite
 * reward manager, a permission manager and the online parameter fetcher. Logged events become
 * colored spanned text that is posted to the logcat manager's handler. A permission request stores
 * its force flag and dialog texts per permission in the permission manager, files the callback
 * under a per-permission request code, and then asks Android. The host must pass the matching
 * result to onRequestPermissionsResult so the stored callback can be reached. Enabling or
 * disabling logcat has no effect until the manager is registered.
 */
package com.wa.sdk.wa.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.ActivityCompat;

import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.CpsDownloadCallback;
import com.wa.sdk.wa.InviteRewardManager;
import com.wa.sdk.wa.PermissionManager;
import com.wa.sdk.wa.common.logcat.LogcatManager;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import java.util.Date;

public class WASdkCommon extends WAICommon {

    @Override
    public void disableLogcat(Activity activity) {
        LogcatManager logcatManager = LogcatManager.getInstance();
        // Before registration nothing changes, so the debug flag and the floating button stay as
        // they were.
        if (!logcatManager.registered) {
            return;
        }
        logcatManager.debugTipsEnabled = false;
        logcatManager.removeFloatingButton(activity);
    }

    @Override
    public void enableLogcat(Activity activity) {
        LogcatManager logcatManager = LogcatManager.getInstance();
        if (!logcatManager.registered) {
            return;
        }
        // The flag is set before the button is added, so the tips state already matches when the
        // button appears.
        logcatManager.debugTipsEnabled = true;
        logcatManager.addFloatingButton(activity);
    }

    @Override
    public void log(int priority, String tag, String message) {
        LogcatManager.printLog(priority, tag, message);
    }

    @Override
    public void logEvent(String platform, String event, long time, String params) {
        LogcatManager logcatManager = LogcatManager.getInstance();
        // The text is built as a fixed label, the platform, the event name, the time (epoch
        // milliseconds passed to Date) formatted by the manager's shared format, and the raw
        // params string.
        SpannableStringBuilder builder = new SpannableStringBuilder("\u53d1\u9001\u5e73\u53f0\uff1a");
        builder.append(platform);
        // Highlight the platform line with a per-platform color
        int color;
        // APPSFLYER is green, FACEBOOK blue and FIREBASE amber (#FFC200), while CHARTBOOST and any
        // other or null platform fall to magenta.
        if ("APPSFLYER".equals(platform)) {
            color = Color.GREEN;
        } else if (!"CHARTBOOST".equals(platform)) {
            if ("FACEBOOK".equals(platform)) {
                color = Color.BLUE;
            } else if ("FIREBASE".equals(platform)) {
                color = Color.parseColor("#FFC200");
            } else {
                color = Color.MAGENTA;
            }
        } else {
            color = Color.MAGENTA;
        }
        // The span is set before the later appends, so only the label and platform are colored,
        // and the exclusive flags keep appended text from taking on the color.
        builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n\u4e8b\u4ef6\u540d\u79f0\uff1a").append(event).append("\n\u53d1\u9001\u65f6\u95f4\uff1a")
                .append(logcatManager.dateFormat.format(new Date(time))).append("\n\u53d1\u9001\u5185\u5bb9\uff1a\n").append(params);
        Handler handler = logcatManager.handler;
        // The built text travels as the message object with code 2, and the handler processes it
        // on its own thread.
        handler.sendMessage(handler.obtainMessage(2, builder));
    }

    @Override
    public String getInviteRewardStatusSPKey(String channel, String userID) {
        // For example, channel "fb" and user "42" give "wa_invite_reward_already_fb_42", and a
        // null part shows up as the text "null".
        return "wa_invite_reward_already_" + channel + "_" + userID;
    }

    @Override
    public void inviteInstallReward(String appsFlyerID, String channel, String userID, String deepLink, WACallback<WAResult> callback) {
        InviteRewardManager.getInstance().claimInstallReward(appsFlyerID, channel, userID, deepLink, callback);
    }

    @Override
    public void inviteEventReward(String channel, String userID, WACallback<WAResult> callback) {
        InviteRewardManager.getInstance().claimEventReward(channel, userID, callback);
    }

    @Override
    public void createInviteRecord(String appsFlyerID, String channel, String userID, WACallback<WAResult> callback) {
        InviteRewardManager.getInstance().createInviteRecord(appsFlyerID, channel, userID, callback);
    }

    @Override
    public void checkSelfPermission(Activity activity, String permission, WAPermissionCallback callback) {
        // Uses no force and no dialog texts, which are stored as empty strings.
        checkSelfPermission(activity, permission, false, null, null, callback);
    }

    @Override
    public void checkSelfPermission(Activity activity, String permission, boolean isForce,
                                    String rationaleTitleAndMessage,
                                    String settingsTitleOrMessage,
                                    WAPermissionCallback callback) {
        PermissionManager permissionManager = PermissionManager.getInstance();
        // If the permission is already granted, the callback is told at once with true, and
        // nothing is stored or requested.
        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{true});
            }
            return;
        }
        // These maps are keyed by permission name, so a repeat request for the same permission
        // overwrites its earlier settings.
        permissionManager.permissionGranted.put(permission, isForce);
        permissionManager.rationaleMessages.put(permission,
                StringUtil.isEmpty(rationaleTitleAndMessage) ? "" : rationaleTitleAndMessage);
        permissionManager.settingsMessages.put(permission,
                StringUtil.isEmpty(settingsTitleOrMessage) ? "" : settingsTitleOrMessage);
        // Each known permission gets its own request code
        int requestCode;
        // For example, READ_PHONE_STATE maps to 104 and any unlisted permission to 105, so a later
        // request with the same code replaces the stored callback.
        if ("android.permission.GET_ACCOUNTS".equals(permission)) {
            requestCode = 101;
        } else if ("android.permission.READ_PHONE_STATE".equals(permission)) {
            requestCode = 104;
        } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
            requestCode = 103;
        } else if ("android.permission.READ_EXTERNAL_STORAGE".equals(permission)) {
            requestCode = 102;
        } else {
            requestCode = 105;
        }
        // Locking the callbacks map keeps this put from racing other users of the same map.
        synchronized (permissionManager.callbacks) {
            permissionManager.callbacks.put(requestCode, callback);
        }
        // The answer comes back through the Activity's permission result callback with this
        // request code.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    @Override
    public boolean onRequestPermissionsResult(Activity activity,
                                              int requestCode,
                                              String[] permissions,
                                              int[] grantResults) {
        // Returns whatever the permission manager reports for this request code.
        return PermissionManager.getInstance().handlePermissionResult(activity,
                requestCode, permissions, grantResults);
    }

    @Override
    public void getAppUpdateLink(WACallback<String> callback) {
        // The String callback is wrapped so the online parameter fetch can report the update link
        // through it.
        WASdkOnlineParameter.getInstance().fetchParameters(new CpsDownloadCallback(callback));
    }
}
