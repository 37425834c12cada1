package com.wa.sdk.wa;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {
	public final Activity activity;
	public final String permission;
	public final int requestCode;

	public PermissionRequestClickListener(int requestCode, Activity activity, String permission) {
		this.activity = activity;
		this.permission = permission;
		this.requestCode = requestCode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Confirming the explanation requests this single permission again. The answer comes back to the
		// activity under requestCode.
		ActivityCompat.requestPermissions(this.activity, new String[] { this.permission }, this.requestCode);
	}
}
