/*
 * On cancel, dismisses the dialog held in the static PayFormDialog.instance if it is still
 * showing. It then clears that static field in every case, whether or not a dialog was held.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DismissDialogOnCancelListener implements DialogInterface.OnCancelListener {

    public final PayFormDialog owner;

    public DismissDialogOnCancelListener(PayFormDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Dialog instance = PayFormDialog.instance;
        if (instance != null && instance.isShowing()) {
            PayFormDialog.instance.dismiss();
        }
        PayFormDialog.instance = null;
    }

}
