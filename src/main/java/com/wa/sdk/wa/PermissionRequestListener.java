package com.wa.sdk.wa;

import android.content.DialogInterface;

import com.wa.sdk.common.model.WAPermissionCallback;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {

    public final PermissionManager permissionStore;
    public final int requestCode;
    public final String permission;

    public PermissionRequestListener(PermissionManager permissionStore, int requestCode, String permission) {
        this.permissionStore = permissionStore;
        this.requestCode = requestCode;
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Going back from the explanation reports this one permission as not granted. If requestCode has no callback,
        // the click does nothing.
        WAPermissionCallback callback = permissionStore.takeCallback(requestCode);
        if (callback != null) {
            callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{false});
        }
    }
}
