/*
 * Bridges a token-refresh request to RechargeCenterTokenCallback, turning the WAResult payload
 * into the plain token string that callback expects.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.user.WASdkLogin;

import org.json.JSONObject;

/**
 * Stores the refreshed token for accountId, then hands it to RechargeCenterTokenCallback.
 */
public final class LoginTokenCallback implements WACallback<WAResult> {
    public final String accountId;
    public final RechargeCenterTokenCallback callback;

    public LoginTokenCallback(String accountId, RechargeCenterTokenCallback callback) {
        this.accountId = accountId;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onSuccess(int code, String msg, WAResult result) {
        // Assumes getData() is a JSONObject; if ghwToken is absent, optString returns an empty
        // string rather than null, so an empty token is cached and passed on.
        JSONObject data = (JSONObject) result.getData();
        final String token = data.optString("ghwToken");
        // Save new token to cache
        WASdkLogin loginApi = WASdkLogin.getInstance();
        loginApi.getLoginSession().saveWALoginData(accountId, token);
        // Token refreshed
        callback.onSuccess(code, msg, token);
    }

    @Override
    public void onError(int code, String msg, WAResult result, Throwable throwable) {
        // The failed WAResult is not forwarded; the downstream callback receives null as its
        // result.
        callback.onError(code, msg, null, throwable);
    }
}
