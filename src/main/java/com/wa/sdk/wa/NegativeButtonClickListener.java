/*
 * Passes a click on CustomDialog's negative button view to its negativeListener as
 * BUTTON_NEGATIVE, and does nothing when none is set. The listener is read on each click, so one
 * set later still applies.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;
import android.view.View;

public final class NegativeButtonClickListener implements View.OnClickListener {

    public final CustomDialog alertDialog;

    public NegativeButtonClickListener(CustomDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        DialogInterface.OnClickListener listener = alertDialog.negativeListener;
        if (listener != null) {
            listener.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
