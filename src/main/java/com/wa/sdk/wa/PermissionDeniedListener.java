/*
 * Handles the settings button of a permission-denied dialog. It first ends the pending permission
 * request by reporting cancel to its callback, then opens the app's system settings page.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAPermissionCallback;

public final class PermissionDeniedListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int requestCode;
    public final PermissionManager permissionHandler;

    public PermissionDeniedListener(PermissionManager permissionHandler, int requestCode, Activity activity) {
        this.permissionHandler = permissionHandler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The callback is looked up by this dialog's request code. When there is none, the
        // settings page still opens.
        WAPermissionCallback callback = permissionHandler.takeCallback(requestCode);
        if (callback != null) {
            callback.onCancel();
        }
        // Open the app's system settings page
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The URI "package:" followed by the app's own package name makes the settings screen open
        // on this app.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // The request code comes from the ApplicationSettings offset, so the result when the user
        // returns can be routed to that handler.
        activity.startActivityForResult(intent, WACallbackManagerImpl.RequestCodeOffset.ApplicationSettings.toRequestCode());
    }
}
