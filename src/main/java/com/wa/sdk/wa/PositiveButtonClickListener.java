/*
 * Passes a click on CustomDialog's positive button view to its positiveListener as
 * BUTTON_POSITIVE, and does nothing when none is set. The listener is read on each click, so one
 * set later still applies.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;
import android.view.View;

public final class PositiveButtonClickListener implements View.OnClickListener {

    public final CustomDialog alertDialog;

    public PositiveButtonClickListener(CustomDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        DialogInterface.OnClickListener listener = alertDialog.positiveListener;
        if (listener != null) {
            listener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
