/*
 * Cancelling the dialog asks for the stored permission again through ActivityCompat, so the result
 * comes back to the activity under the same request code.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class PermissionRequestCancelListener implements DialogInterface.OnCancelListener {
    public final Activity activity;
    public final String permission;
    public final int requestCode;

    public PermissionRequestCancelListener(int requestCode, Activity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        ActivityCompat.requestPermissions(this.activity, new String[]{this.permission}, this.requestCode);
    }
}
