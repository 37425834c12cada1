/*
 * Handles cancelling a dialog by marking the activity's result as cancelled. It then pushes a new
 * login-way fragment built from the activity's launch extras, which sends the user back to
 * choosing a login method.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.DialogInterface;

import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

public final class CachedWechatLoginCancelListener implements DialogInterface.OnCancelListener {
    public final CNUserDialogActivity activity;

    public CachedWechatLoginCancelListener(CNUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
    }
}
