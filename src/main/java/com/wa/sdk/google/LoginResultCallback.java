/*
 * Adapts the untyped WACallback used by the server login into typed success and error handlers,
 * then forwards both, and cancels, to the caller's callback. A null caller callback drops the
 * outcome.
 */
package com.wa.sdk.google;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

class LoginResultCallback implements WACallback {

    final CredentialResultCallback outer;
    final WACallback callback;

    LoginResultCallback(CredentialResultCallback outer, WACallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    /**
     * A success that carries no result object is reported as a 400 error instead.
     */
    public void onLoginSuccess(int code, String message, WALoginResult loginResult) {

        if (callback == null) {
            return;
        }

        if (loginResult == null) {
            callback.onError(
                    400, "Unknown error (result is null)", null, null
            );
            return;
        }

        callback.onSuccess(code, message, loginResult);

    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onError(int code, String message, Object cancelResult, Throwable errorCause) {
        // Expects the error payload, if any, to be a WALoginResult; any other type throws
        // ClassCastException here.
        WALoginResult result = (WALoginResult) cancelResult;

        onLoginError(code, message, result, errorCause);
    }

    @Override
    public void onSuccess(int code, String message, Object result) {
        WALoginResult loginResult = (WALoginResult) result;

        onLoginSuccess(code, message, loginResult);
    }

    /**
     * Tags a partial result with platform GOOGLE before passing the error on.
     */
    public void onLoginError(int code, String message, WALoginResult result, Throwable errorCause) {

        if (callback == null) {
            return;
        }

        if (result != null) {
            result.setPlatform("GOOGLE");
            result.setPlatformUserId(result.getPlatformUserId());
            result.setPlatformToken(result.getPlatformToken());
        }

        callback.onError(
                code,
                message,
                result,
                errorCause
        );

    }

}
