/*
 * When the dialog is cancelled, turns the owning AccountManagerFragment's createAccountButton back
 * on so it can be pressed again.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

public final class EnableButtonOnCancelListener implements DialogInterface.OnCancelListener {

    public final AccountManagerFragment owner;

    public EnableButtonOnCancelListener(AccountManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.createAccountButton.setEnabled(true);
    }

}
