/*
 * Forwards a purchase result to the payCallback of a PayFormDialog, casting the payload to
 * WAPurchaseResult. Afterwards it dismisses the dialog's loading indicator in every case.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAPurchaseResult;

public final class PurchaseCallbackWrapper implements WACallback {
    public final PayFormDialog callback;

    public PurchaseCallbackWrapper(PayFormDialog dialog) {
        callback = dialog;
    }

    @Override
    public void onSuccess(int code, String message, Object obj) {
        WAPurchaseResult result = (WAPurchaseResult) obj;

        // The callback is read at call time. When it is null, forwarding is skipped but loading is
        // still dismissed.
        WACallback c = callback.payCallback;
        if(c != null) {
            c.onSuccess(code, message, result);
        }
        // Dismissed after forwarding, so the caller's callback runs while loading is still
        // visible.
        callback.dismissLoading();
    }

    @Override
    public void onError(int code, String message, Object obj, Throwable throwable) {
        WAPurchaseResult result = (WAPurchaseResult) obj;

        WACallback c = callback.payCallback;
        if(c != null) {
            c.onError(code, message, result, throwable);
        }
        callback.dismissLoading();
    }

    @Override
    public void onCancel() {
        WACallback c = callback.payCallback;
        if(c != null) {
            c.onCancel();
        }
        callback.dismissLoading();
    }
}
