package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

/**
 * Base for callbacks that pass cancel and errors on to a wrapped callback; with a null wrapped
 * callback they are dropped.
 */
public abstract class CallbackWrapper implements WACallback {

    public final WACallback callback;

    public CallbackWrapper(WACallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel() {
        if (callback != null) callback.onCancel();
    }

    @Override
    public void onError(int code, String message, Object data, Throwable error) {
        // data must be null or a WAResult, or this cast throws.
        notifyError(code, message, (WAResult) data, error);
    }

    public void notifyError(int code, String message, WAResult data, Throwable error) {
        if (callback != null) {
            callback.onError(code, message, null, error);
        }
    }
}
