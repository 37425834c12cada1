/*
 * When the dialog is cancelled, passes the owning FindPasswordCodeFragment's submitRequest, read
 * at cancel time, to BaseFragment.cancelTask.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

public final class LoginCancelListener implements DialogInterface.OnCancelListener {
    public final FindPasswordCodeFragment owner;

    public LoginCancelListener(FindPasswordCodeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        BaseFragment.cancelTask(this.owner.submitRequest);
    }
}
