/*
 * Wraps a purchase callback so that cancel, error and success each first close the
 * PaymentManager's loading dialog. The same outcome is then passed to the wrapped callback, if one
 * was given.
 */
package com.wa.sdk.wa;

import androidx.annotation.Nullable;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.wa.widget.LoadingDialog;

public final class PurchaseLoadingCallback implements WACallback<WAPurchaseResult> {
    public final WACallback<WAPurchaseResult> callback;
    public final PaymentManager owner;

    public PurchaseLoadingCallback(PaymentManager owner, WACallback<WAPurchaseResult> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        LoadingDialog loadingDialog = owner.loadingDialog;
        if (loadingDialog != null) {
            // After dismissing, the owner's field is set to null, so a later outcome or other
            // owner code finds no dialog and does not dismiss it twice.
            loadingDialog.dismiss();
            owner.loadingDialog = null;
        }
        // The wrapped callback may be null, in which case only the dialog is closed.
        WACallback<WAPurchaseResult> callback2 = this.callback;
        if (callback2 != null) {
            callback2.onCancel();
        }
    }

    @Override
    public void onError(int i, String str, @Nullable WAPurchaseResult waPurchaseResult, @Nullable Throwable th) {
        // Same dialog cleanup as onCancel before forwarding the error with all its arguments.
        LoadingDialog loadingDialog = owner.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            owner.loadingDialog = null;
        }
        WACallback<WAPurchaseResult> callback = this.callback;
        if (callback != null) {
            callback.onError(i, str, waPurchaseResult, th);
        }
    }

    @Override
    public void onSuccess(int i, String str, WAPurchaseResult waPurchaseResult) {
        // Same dialog cleanup as onCancel before forwarding the result.
        LoadingDialog loadingDialog = owner.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            owner.loadingDialog = null;
        }
        WACallback<WAPurchaseResult> callback = this.callback;
        if (callback != null) {
            callback.onSuccess(i, str, waPurchaseResult);
        }
    }
}
