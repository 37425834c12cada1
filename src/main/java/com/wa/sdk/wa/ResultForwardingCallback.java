/*
 * Splits callback handling between two targets. The first callback goes to CallbackWrapper, while
 * this class sends a success to callback2 only. Other events keep CallbackWrapper's handling, and
 * a null callback2 makes a success a no-op.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public final class ResultForwardingCallback extends CallbackWrapper {

    public final WACallback callback2;

    public ResultForwardingCallback(WACallback callback, WACallback callback2) {
        super(callback);
        this.callback2 = callback2;
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        // The data is cast to WAResult, so a non-WAResult payload throws ClassCastException.
        WAResult result = (WAResult) data;
        WACallback callback2 = this.callback2;
        if (callback2 != null) {
            callback2.onSuccess(code, message, result);
        }
    }
}
