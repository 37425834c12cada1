/*
 * When the pay form dialog is cancelled, this clears the static PayFormDialog.instance and then
 * forwards the cancel to the dialog's pay callback, if one is set.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

import com.wa.sdk.common.model.WACallback;

public final class CoinsCancelListener implements DialogInterface.OnCancelListener {
    public final PayFormDialog owner;
    public CoinsCancelListener(PayFormDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        PayFormDialog.instance = null;
        WACallback cb = owner.payCallback;
        if (cb != null) {
            cb.onCancel();
        }
    }
}
