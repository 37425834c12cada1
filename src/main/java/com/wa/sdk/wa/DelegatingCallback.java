/*
 * Passes success results to a second callback, cast to WAResult. This override does not pass them
 * to the wrapped context callback.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public final class DelegatingCallback extends CallbackWrapper {

    public final WACallback delegate;

    public DelegatingCallback(WACallback context, WACallback callback) {
        super(context);
        this.delegate = callback;
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        // Data must be a WAResult or null, or the cast throws.
        final WAResult result = (WAResult) data;
        if (delegate != null) {
            delegate.onSuccess(code, message, result);
        }
    }
}
