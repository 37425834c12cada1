/*
 * Forwards the outcome of an unbind request to the owner's callback when one is set. On error code
 * 4014 it instead asks the owner's bind manager to refresh the token, passing a CallbackRelay
 * built from this callback and the error details, and does not report the error itself.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public final class UnbindRequestCallback implements WACallback {

    public final UnbindSessionCheckCallback owner;

    public UnbindRequestCallback(UnbindSessionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onError(final int errorCode, final String msg, final Object extra, final Throwable throwable) {
        WAResult waResult = (WAResult) extra;
        // 4014: access token expired, refresh and retry
        if(4014 == errorCode) {
            this.owner.bindManager.refreshToken(new CallbackRelay(this, errorCode, msg, waResult, throwable));
            return;
        }
        // When the owner has no callback, errors, success and cancel are all dropped silently.
        if (this.owner.callback != null) {
            this.owner.callback.onError(errorCode, msg, waResult, throwable);
        }
    }

    @Override
    public void onSuccess(int code, String msg, Object resultObject) {
        WAResult waResult = (WAResult) resultObject;
        if (this.owner.callback != null) {
            this.owner.callback.onSuccess(code, msg, waResult);
        }
    }

    @Override
    public void onCancel() {
        if (this.owner.callback != null) {
            this.owner.callback.onCancel();
        }
    }

}
