/*
 * Passes a successful login on to ThirdLoginPanel's listener after the base class handling.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.user.model.WALoginResult;

public final class LoginSuccessCallback extends WACommCallback {

    public final ThirdLoginPanel owner;

    public LoginSuccessCallback(ThirdLoginPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int statusCode, String message, Object results) {
        // The result must be a WALoginResult or null, or the cast throws ClassCastException.
        WALoginResult waLoginResult = (WALoginResult) results;
        super.onSuccess(statusCode, message, waLoginResult);
        // callbackHolder is read when the callback fires, so a listener changed during the request
        // is the one used; null skips it.
        ThirdLoginResultListener adapter = owner.callbackHolder;
        if (adapter != null) {
            adapter.onLoginResult(statusCode, message, waLoginResult);
        }
    }
}
