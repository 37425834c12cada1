/*
 * Re-enables the given button when the dialog this listener is attached to is cancelled, so the
 * button can be pressed again.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;
import android.widget.Button;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final Button button;

    public CancelDialogListener(
            Button button) {
      this.button = button;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
      button.setEnabled(true);
    }
}
