/*
 * Continues a login-then-bind flow: once the login step succeeds, it starts the account bind with
 * the settings held by the wrapped bind flow. Login errors and cancellation are not retried; they
 * are passed on to the flow's bind callback, if one is set. The bind result itself reaches that
 * same callback through startBind, so the caller sees one callback for the whole flow.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;

public final class BindLoginCallback implements WACallback {
    /**
     * Holds the bind type and the guest id that the bind needs, plus the outer login-and-bind
     * settings whose values are read when login finishes.
     */
    public final BindCallbackWrapper bindFlow;

    public BindLoginCallback(BindCallbackWrapper bindFlow) {
        this.bindFlow = bindFlow;
    }

    @Override
    public void onSuccess(int resultCode, String resultMsg, Object _result) {
        final WALoginResult loginResult = (WALoginResult) _result;

        // The login result is not passed on; the bind uses only values stored before login began,
        // and the outer bind callback receives the bind outcome.
        WAAccountManager.startBind(
                bindFlow.loginAndBindCallback.accountManager,
                bindFlow.loginAndBindCallback.gameId,
                bindFlow.loginAndBindCallback.serverId,
                bindFlow.loginAndBindCallback.channel,
                bindFlow.loginAndBindCallback.platform,
                bindFlow.bindType,
                bindFlow.originalGuestId,
                bindFlow.loginAndBindCallback.extra,
                bindFlow.loginAndBindCallback.bindCallback
        );
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object _result, Throwable throwable) {
        final WALoginResult loginResult = (WALoginResult) _result;

        // The callback may be null, so errors and cancels are dropped silently when nobody
        // listens.
        final WABindCallback bindCallback = bindFlow.loginAndBindCallback.bindCallback;
        if (bindCallback != null) {
            // Only the code and message are forwarded; the result object and throwable become
            // null, so a listener cannot inspect the login result or the exception.
            bindCallback.onError(
                    // just pass-through the error
                    resultCode,
                    resultMsg,
                    null,
                    null);
        }
    }

    @Override
    public void onCancel() {
        final WABindCallback bindCallback = bindFlow.loginAndBindCallback.bindCallback;
        if (bindCallback != null) {
            bindCallback.onCancel();
        }
    }
}
