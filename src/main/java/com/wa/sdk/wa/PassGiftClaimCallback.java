/*
 * Forwards the claim request's cancel, error and success to a ClaimCallback. Code, msg and the
 * throwable are kept, but the context is always passed as null, so the WAResult never reaches the
 * delegate.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public final class PassGiftClaimCallback implements WACallback {
    public final ClaimCallback delegate;

    public PassGiftClaimCallback(ClaimCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCancel() {
        delegate.onCancel();
    }

    @Override
    public void onError(int code, String msg, Object context, Throwable e) {
        WAResult result = (WAResult) context;
        delegate.onError(code, msg, null, e);
    }

    @Override
    public void onSuccess(int code, String msg, Object context) {
        WAResult result = (WAResult) context;
        delegate.onSuccess(code, msg, null);
    }
}
