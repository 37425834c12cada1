/*
 * When the bind dialog is cancelled, cancels the pending bind in WAAccountManager, sets the
 * fragment's accountsQueried flag and re-enables the given button.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;
import android.widget.Button;

public final class BindCancelListener implements DialogInterface.OnCancelListener {
    public final AccountManagerFragment host;
    public final Button button;

    public BindCancelListener(AccountManagerFragment host, Button button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        WAAccountManager.getInstance().cancelBind();
        host.accountsQueried = true;
        button.setEnabled(true);
    }
}
