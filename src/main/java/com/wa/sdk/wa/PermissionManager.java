/*
 * Singleton that turns a runtime-permission result into a WAPermissionCallback outcome for
 * single-permission requests. Callbacks are kept by request code and taken out once.
 * Per-permission maps hold a requested flag and message templates for the settings and rationale
 * dialogs. handlePermissionResult reports a grant directly, and reports a denial directly unless
 * the permission is flagged as requested. Otherwise it shows a go-to-settings dialog when the
 * system will no longer prompt, or a rationale dialog when it will, and leaves the outcome to the
 * dialog listeners.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.utils.StringUtil;

import java.util.HashMap;

public final class PermissionManager {

    public static PermissionManager instance = null;

    public static PermissionManager getInstance() {
        synchronized (PermissionManager.class) {
            if (instance == null) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    /**
     * Raw maps: callbacks are keyed by boxed request code, and permissionGranted by permission
     * name with Boolean values. The two message maps are keyed by permission name and hold String
     * templates that may contain %s for the app label.
     */
    public final HashMap callbacks = new HashMap();
    public final HashMap permissionGranted = new HashMap();
    public final HashMap rationaleMessages = new HashMap();
    public final HashMap settingsMessages = new HashMap();

    /**
     * Returns false for empty input, for multi-permission results and when the rationale dialog is
     * shown; every other path returns true.
     */
    public boolean handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        boolean eventHandled = true;

        do {
            if (null == permissions || permissions.length <= 0 || null == grantResults || grantResults.length <= 0) {
                eventHandled = false;
                break;
            }

            // 只处理单权限请求
            if (permissions.length != 1 || grantResults.length != 1) {
                WAPermissionCallback callback = takeCallback(requestCode);
                if (null != callback) {
                    callback.onCancel();
                }
                eventHandled = false;
                break;
            }

            // Any result other than PERMISSION_DENIED is passed through, with the flag true for
            // PERMISSION_GRANTED.
            if (PackageManager.PERMISSION_DENIED != grantResults[0]) {
                WAPermissionCallback callback = takeCallback(requestCode);
                if (null != callback) {
                    boolean[] isGranted = new boolean[] {PackageManager.PERMISSION_GRANTED == grantResults[0]};
                    callback.onRequestPermissionResult(permissions, isGranted);
                }
                break;
            }

            String permission = permissions[0];

            // 判断Activity是否已经请求过权限
            boolean hasRequested = false;
            // A permission missing from the map counts as not requested, so its denial goes
            // straight to the callback.
            if (permissionGranted.containsKey(permission)) {
                hasRequested = (boolean)permissionGranted.get(permission);
            }
            if (!hasRequested) {
                WAPermissionCallback callback = takeCallback(requestCode);
                if (null != callback) {
                    boolean[] isGranted = new boolean[] {false};
                    callback.onRequestPermissionResult(permissions, isGranted);
                }
                break;
            }

            // 勾选了不再提示
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

                String message = (String)settingsMessages.get(permission);
                // A null or empty settings message skips the dialog and reports a plain denial
                // instead.
                if (StringUtil.isEmpty(message)) {
                    message = "";
                }

                if (!StringUtil.isEmpty(message)) {

                    DialogInterface.OnCancelListener cancelListener
                            = new PermissionDialogCancelListener(this, requestCode, grantResults, permissions);

                    // 跳转应用设置
                    String package_name = activity.getPackageName();
                    String app_name;
                    ApplicationInfo info = activity.getApplicationInfo();
                    if (null != info) {
                        PackageManager pm = activity.getPackageManager();
                        app_name = info.loadLabel(pm).toString();
                    } else {
                        app_name = "App";
                    }
                    // Formatting runs only when %s is present, so a template without it is shown
                    // as is. With the label Demo, the template "Allow %s access" becomes "Allow
                    // Demo access".
                    if (message.contains("%s")) {
                        message = String.format(message, app_name);
                    }
                    Dialog permissionDialog = new AlertDialog.Builder(activity, R.style.BottomFillDialog)
                            .setMessage(message)
                            .setPositiveButton(R.string.wa_sdk_permission_settings, new PermissionDeniedListener(this, requestCode, activity))
                            .show();
                    // The dialog sits at the bottom at full width. An outside touch dismisses it
                    // and goes to the cancel listener with the original arrays.
                    permissionDialog.setCanceledOnTouchOutside(true);
                    permissionDialog.setOnCancelListener(cancelListener);
                    WindowManager.LayoutParams lp = permissionDialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.BOTTOM;
                    permissionDialog.getWindow().setAttributes(lp);

                } else {
                    WAPermissionCallback callback = takeCallback(requestCode);
                    if (null != callback) {
                        boolean[] isGranted = new boolean[] {false};
                        callback.onRequestPermissionResult(permissions, isGranted);
                    }
                }

                break;
            }

            // 提示请求权限
            {
                String message = (String)rationaleMessages.get(permission);
                if (StringUtil.isEmpty(message)) {
                    message = "";
                }

                if (!StringUtil.isEmpty(message)) {

                    // package_name holds the permission string here, and all three dialog
                    // listeners receive it.
                    String package_name = permissions[0];
                    String app_name;
                    ApplicationInfo info = activity.getApplicationInfo();
                    if (null != info) {
                        PackageManager pm = activity.getPackageManager();
                        app_name = info.loadLabel(pm).toString();
                    } else {
                        app_name = "App";
                    }
                    if (message.contains("%s")) {
                        message = String.format(message, app_name);
                    }
                    Dialog dialog = new AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setNegativeButton(R.string.wa_sdk_permission_return, new PermissionRequestListener(this, requestCode, package_name))
                            .setPositiveButton(R.string.wa_sdk_permission_confirm, new PermissionRequestClickListener(requestCode, activity, package_name))
                            .setOnCancelListener(new PermissionRequestCancelListener(requestCode, activity, package_name))
                            .create();
                    // Outside touches cannot dismiss this dialog; a back-press cancel goes to
                    // PermissionRequestCancelListener.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                } else {
                    WAPermissionCallback callback = takeCallback(requestCode);
                    if (null != callback) {
                        boolean[] isGranted = new boolean[] {false};
                        callback.onRequestPermissionResult(permissions, isGranted);
                    }
                    break;
                }
            }

            // Reached only after the rationale dialog is shown, which leaves the outcome to its
            // listeners.
            eventHandled = false;

        } while (false);

        return eventHandled;
    }

    /**
     * Removes and returns the callback while holding a lock on the map, so each registered
     * callback is handed out at most once. Returns null when none is registered.
     */
    public WAPermissionCallback takeCallback(int requestCode) {
        WAPermissionCallback callback = null;
        synchronized (callbacks) {
            if (callbacks.containsKey(requestCode)) {
                callback = (WAPermissionCallback)callbacks.get(requestCode);
                callbacks.remove(requestCode);
            }
        }
        return callback;
    }
}
