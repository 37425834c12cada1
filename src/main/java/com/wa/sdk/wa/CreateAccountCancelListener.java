/*
 * Dialog button handler that re-enables the fragment's create-account button and then cancels the
 * clicked dialog, whichever button was pressed.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

public final class CreateAccountCancelListener implements DialogInterface.OnClickListener {
    public final AccountManagerFragment dialog;

    public CreateAccountCancelListener(AccountManagerFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.createAccountButton.setEnabled(true);
        dialog.cancel();
    }
}
