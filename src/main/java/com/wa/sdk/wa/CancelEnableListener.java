/*
 * When the bind dialog is cancelled, this asks WAAccountManager to cancel the bind, sets the
 * fragment's bindInProgress flag to true and re-enables the given TextView so it can be tapped
 * again.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;
import android.widget.TextView;

public final class CancelEnableListener implements DialogInterface.OnCancelListener {
    public final BindAccountFragment owner;
    public final TextView view;
    public CancelEnableListener(BindAccountFragment owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }


    @Override
    public final void onCancel(DialogInterface dialog) {
        WAAccountManager.getInstance().cancelBind();
        owner.bindInProgress = true;
        view.setEnabled(true);
    }
}
