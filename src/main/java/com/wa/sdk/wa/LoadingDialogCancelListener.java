/*
 * On cancel, calls tryAcquireCallback on the dialog, which must be a LoadingDialog or the cast
 * throws ClassCastException.
 */
package com.wa.sdk.wa;

import android.content.DialogInterface;

import com.wa.sdk.wa.widget.LoadingDialog;

public final class LoadingDialogCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public final void onCancel(DialogInterface dialog) {
        ((LoadingDialog) dialog).tryAcquireCallback();
    }
}
