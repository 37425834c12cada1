/*
 * On dialog cancel, sets the activity's result to canceled and adds a new login-way fragment,
 * built from the activity's intent extras, to its fragment stack.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.DialogInterface;

import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

// Dialog cancel listener
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final CNUserDialogActivity activity;

    public DialogCancelListener(CNUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
    }
}
