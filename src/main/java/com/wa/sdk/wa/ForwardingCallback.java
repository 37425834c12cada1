package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;

/**
 * Passes the outcome of an online parameter fetch to a caller that expects no data: code and
 * message are forwarded, the WAResult is not. A null callback drops everything.
 */
public final class ForwardingCallback implements WACallback {

    public final WACallback<Void> callback;

    public ForwardingCallback(WACallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String message, Object result) {
        if (callback != null) {
            callback.onSuccess(code, message, null);
        }
    }

    @Override
    public void onError(int code, String message, Object result, Throwable throwable) {
        if (callback != null) {
            callback.onError(code, message, null, throwable);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
