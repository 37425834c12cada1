package com.wa.sdk.wa;

import android.app.Activity;
import android.content.DialogInterface;

import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

public final class CachedQqLoginCancelListener implements DialogInterface.OnCancelListener {
	public final CNUserDialogActivity activity;

	public CachedQqLoginCancelListener(CNUserDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling the dialog goes back to the login way page
		// with the activity's original extras.
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.addFragmentToStack(LoginWayFragment.newInstance(this.activity.getIntent().getExtras()));
	}
}
