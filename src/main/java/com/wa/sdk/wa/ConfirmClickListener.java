/*
 * On confirm, this closes the dialog and shows the fragment's loading view with an
 * EnableOnCancelListener. It then asks WAAccountManager to refresh the account, with the result
 * going to CreateAccountCallback.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final AccountManagerFragment owner;
    public ConfirmClickListener(AccountManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        AccountManagerFragment f = owner;
        f.showLoading(null, false, new EnableOnCancelListener(f));
        WAAccountManager.getInstance().refreshAccount(new CreateAccountCallback(f));
    }
}
