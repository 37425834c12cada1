/*
 * Warns when the app requests permissions from a fixed list. checkDangerousPermissions reads the
 * requested permissions of the package behind SdkGlobals.getTopActivity() and keeps those in the
 * set. QUERY_ALL_PACKAGES is exempt when the CHANNEL meta-data names an accepted channel, and the
 * remaining hits are joined into one message. The message is logged as an error on every call with
 * hits, and shown in an alert dialog until the user presses its positive button, which stores a
 * preference flag that suppresses later dialogs.
 */
package com.calnefen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public abstract class PermissionChecker {

    /**
     * Matched by exact string equality against requested permission names; anything absent from
     * this set is never reported.
     */
    private static final Set<String> dangerousPermissions = new HashSet<String>() {{
        add("android.permission.READ_CALL_LOG");
        add("android.permission.WRITE_CALL_LOG");
        add("android.permission.PROCESS_OUTGOING_CALLS");
        add("android.permission.READ_SMS");
        add("android.permission.SEND_SMS");
        add("android.permission.WRITE_SMS");
        add("android.permission.RECEIVE_SMS");
        add("android.permission.RECEIVE_WAP_PUSH");
        add("android.permission.RECEIVE_MMS");
        add("android.permission.ACCESS_FINE_LOCATION");
        add("android.permission.ACCESS_COARSE_LOCATION");
        add("android.permission.ACCESS_BACKGROUND_LOCATION");
        add("android.permission.MANAGE_EXTERNAL_STORAGE");
        add("android.permission.WRITE_EXTERNAL_STORAGE");
        add("android.permission.READ_EXTERNAL_STORAGE");
        add("android.permission.READ_MEDIA_VIDEO");
        add("android.permission.READ_MEDIA_IMAGES");
        // 读取设备中应用列表
        add("android.permission.QUERY_ALL_PACKAGES");
        // 安装未知来源应用（系统安装APK）
        add("android.permission.REQUEST_INSTALL_PACKAGES");
        // 闹钟权限
        add("android.permission.USE_EXACT_ALARM");
        add("android.permission.USE_FULL_SCREEN_INTENT");
        // 读取联系人
        add("android.permission.READ_CONTACTS");
        add("android.permission.GET_ACCOUNTS");
        // 使用相机
        add("android.permission.CAMERA");
        add("android.permission.BLUETOOTH");
        add("android.permission.FOREGROUND_SERVICE_CAMERA");
        add("android.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE");
        add("android.permission.FOREGROUND_SERVICE_DATA_SYNC");
        add("android.permission.FOREGROUND_SERVICE_HEALTH");
        add("android.permission.FOREGROUND_SERVICE_LOCATION");
        add("android.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK");
        add("android.permission.FOREGROUND_SERVICE_MEDIA_PROCESSING");
        add("android.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION");
        add("android.permission.FOREGROUND_SERVICE_MICROPHONE");
        add("android.permission.FOREGROUND_SERVICE_PHONE_CALL");
        add("android.permission.FOREGROUND_SERVICE_REMOTE_MESSAGING");
        add("android.permission.FOREGROUND_SERVICE_SPECIAL_USE");
        add("android.permission.FOREGROUND_SERVICE_SYSTEM_EXEMPTED");
        add("android.permission.READ_PHONE_STATE");
    }};

    public static void checkDangerousPermissions() {
        String[] appPermissions = getAppPermissions(SdkGlobals.getTopActivity());
        // Null comes from getAppPermissions on any failure, and also from the package manager when
        // the manifest requests no permissions.
        if (appPermissions == null) {
            Logger.logWarn("UWIntegrationHelper.checkDangerousPermission failed: permissions is null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String permission : appPermissions) {
            // The exemption test uses contains rather than equality, and the channel is read only
            // for permissions that pass that test.
            if ((permission.contains("android.permission.QUERY_ALL_PACKAGES") && isOfficialChannel(SdkGlobals.getTopActivity()))) {
                continue;
            }
            if (dangerousPermissions.contains(permission)) {
                // No separator precedes the first name; later ones follow a full-width comma and
                // newline, e.g. two hits give "A，\nB".
                sb.append(TextUtils.isEmpty(sb) ? "" : "，\n").append(permission);
            }
        }
        if (sb.length() > 0) {
            // The flag is set only by the positive button, so dismissing the dialog any other way
            // leaves it false and the dialog appears again on the next call.
            boolean doShowd = AppPreferences.getInstance().getBoolean("usdk_permission_tip", false);
            String tipMessage = "发现危险以下权限：" + "\n"
                    + sb + "，\n"
                    + "如不影响游戏功能，我们强烈建议您将这些危险权限删除。";
            if (!doShowd) {
                Context top = ActivityLifecycleTracker.getInstance().getTopActivity();
                if (top == null) {
                    // Falls back to the activity whose permissions were read when the lifecycle
                    // tracker has no top activity, as a dialog needs an activity's window.
                    top = SdkGlobals.getTopActivity();
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(top, android.R.style.Theme_Material_Light_Dialog_Alert)
                        .setTitle("接入异常：")
                        .setMessage(tipMessage);
                dialog.setPositiveButton("忽略", (d, which) -> AppPreferences.getInstance().putBoolean("usdk_permission_tip", true));
                dialog.show();
            }
            // Logged regardless of the flag, so the warning still reaches the log after the dialog
            // is silenced.
            Logger.logError(tipMessage);
        }
    }

    /**
     * 是否官方渠道
     */
    private static boolean isOfficialChannel(Context context) {
        // Reads the CHANNEL string from application meta-data; only two exact, case-sensitive
        // values count. Missing meta-data, a missing key or any exception, including a null
        // context, yields false.
        try {
            ApplicationInfo aInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = aInfo.metaData;
            if (bundle != null) {
                String channel = bundle.getString("CHANNEL", "");
                return "Site".equals(channel) || "Rtwogames".equals(channel);
            }
        } catch (Exception e) {
            Logger.logError("UWIntegrationHelper.isOfficial error:" + Logger.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 应用权限信息获取
     */
    private static String[] getAppPermissions(Context context) {
        // Any exception, including a null context, is logged and turns into null, which the caller
        // treats as a failed check.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return pi.requestedPermissions;
        } catch (Exception e) {
            Logger.logError("UWIntegrationHelper.getAppPermissions error:" + Logger.getStackTraceString(e));
            return null;
        }
    }

}
