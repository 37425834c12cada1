/*
 * When the permission dialog is cancelled, reports the stored grant result for the pending request
 * to its callback.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

import com.wa.sdk.common.model.WAPermissionCallback;

public final class PermissionDialogCancelListener implements DialogInterface.OnCancelListener {

    public final PermissionManager callbackRegistry;
    public final int requestCode;
    public final int[] grantResults;
    public final String[] permissions;

    public PermissionDialogCancelListener(PermissionManager permissionManager, int requestCode,
                                          int[] grantResults, String[] permissions) {
        this.callbackRegistry = permissionManager;
        this.requestCode = requestCode;
        this.grantResults = grantResults;
        this.permissions = permissions;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // takeCallback looks the callback up by request code; null means nothing is pending and
        // nothing is reported.
        WAPermissionCallback takeCallback = this.callbackRegistry.takeCallback(this.requestCode);
        if (takeCallback == null) {
            return;
        }
        // Only the first grant result is used, as one boolean where 0
        // (PackageManager.PERMISSION_GRANTED) means granted, so grantResults must hold at least
        // one entry.
        boolean[] zArr = {this.grantResults[0] == 0};
        takeCallback.onRequestPermissionResult(this.permissions, zArr);
    }
}
