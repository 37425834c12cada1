/*
 * Wraps a login callback so that only the first of cancel, error or success reaches the delegate.
 * The AtomicBoolean is passed in, so it can be shared with other callbacks of the same login. Each
 * delivered outcome hides the panel's loading state first, and errors also show the matching error
 * toast.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OnceCallback implements WACallback {
    public final ThirdLoginPanel loginFlow;
    public final AtomicBoolean completed;
    public final WACallback delegate;
    public final String channel;

    public OnceCallback(ThirdLoginPanel loginFlow, AtomicBoolean completed, WACallback delegate, String channel) {
        this.loginFlow = loginFlow;
        this.completed = completed;
        this.delegate = delegate;
        this.channel = channel;
    }

    @Override
    public final void onCancel() {
        // compareAndSet lets exactly one caller flip the flag, even across threads, so later
        // outcomes are dropped.
        if (completed.compareAndSet(false, true)) {
            loginFlow.hideLoading();
            delegate.onCancel();
        }
    }

    @Override
    public final void onError(int i, String s, Object data, Throwable throwable) {
        WALoginResult loginResult = (WALoginResult) data;
        if (completed.compareAndSet(false, true)) {
            if ("LEIDIAN".equals(channel)) {
                // For the "LEIDIAN" channel the flag is cleared again after an error, so a later
                // outcome on the same flag can still be delivered.
                completed.set(false);
            }
            loginFlow.hideLoading();
            loginFlow.showLoginError(i, s);
            delegate.onError(i, s, loginResult, throwable);
        }
    }

    @Override
    public final void onSuccess(int i, String s, Object data) {
        WALoginResult loginResult = (WALoginResult) data;
        if (completed.compareAndSet(false, true)) {
            loginFlow.hideLoading();
            delegate.onSuccess(i, s, loginResult);
        }
    }
}
