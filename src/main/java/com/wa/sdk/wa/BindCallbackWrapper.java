/*
 * Adapts bind results for a LoginAndBindCallback. Every callback is forwarded to its bindCallback
 * when that is non-null, except error code 4014. For 4014, onError starts a token refresh through
 * the account manager, passing a BindLoginCallback that wraps this instance.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;

public final class BindCallbackWrapper implements WABindCallback {

    public final LoginAndBindCallback loginAndBindCallback;
    public final String bindType;
    /**
     * Neither bindType nor originalGuestId is read inside this class; they travel with the wrapper
     * that onError hands to BindLoginCallback.
     */
    public final String originalGuestId;

    public BindCallbackWrapper(LoginAndBindCallback loginAndBindCallback, String bindType, String originalGuestId) {
        this.loginAndBindCallback = loginAndBindCallback;
        this.bindType = bindType;
        this.originalGuestId = originalGuestId;
    }

    @Override
    public final void onBindingAccount(String type, String uid) {
        if (loginAndBindCallback.bindCallback != null) {
            loginAndBindCallback.bindCallback.onBindingAccount(type, uid);
        }
    }

    @Override
    public final void onCancel() {
        if (loginAndBindCallback.bindCallback != null) {
            loginAndBindCallback.bindCallback.onCancel();
        }
    }

    @Override
    public final void onError(int code, String msg, WABindResult data, Throwable e) {
        // Expired token: refresh it before retrying the bind
        if (4014 == code) {
            // Returning here means the caller's bindCallback gets no onError for 4014; what
            // happens after the refresh is left to BindLoginCallback.
            loginAndBindCallback.accountManager.refreshToken(new BindLoginCallback(this));
            return;
        }
        if (loginAndBindCallback.bindCallback != null) {
            loginAndBindCallback.bindCallback.onError(code, msg, data, e);
        }
    }

    @Override
    public final void onLoginAccount(String account) {
        if (loginAndBindCallback.bindCallback != null) {
            loginAndBindCallback.bindCallback.onLoginAccount(account);
        }
    }

    @Override
    public final void onSuccess(int code, String msg, WABindResult data) {
        if (loginAndBindCallback.bindCallback != null) {
            loginAndBindCallback.bindCallback.onSuccess(code, msg, data);
        }
    }

}
