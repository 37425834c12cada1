/*
 * Sets the owner's accountsQueried flag to true when the dialog this listener is attached to is
 * cancelled.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

public final class AccountListCancelListener implements DialogInterface.OnCancelListener {
    public final AccountManagerFragment owner;

    public AccountListCancelListener(AccountManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.accountsQueried = true;
    }
}
