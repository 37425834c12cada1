package com.wa.sdk.wa;

import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;

public final class BindCallbackWrapper implements WABindCallback {

    public final LoginAndBindCallback callback5;
    public final String bindType;
    public final String originalGuestId;

    public BindCallbackWrapper(LoginAndBindCallback callback5, String bindType, String originalGuestId) {
        this.callback5 = callback5;
        this.bindType = bindType;
        this.originalGuestId = originalGuestId;
    }

    @Override
    public final void onBindingAccount(String type, String uid) {
        if (callback5.bindCallback != null) {
            callback5.bindCallback.onBindingAccount(type, uid);
        }
    }

    @Override
    public final void onCancel() {
        if (callback5.bindCallback != null) {
            callback5.bindCallback.onCancel();
        }
    }

    @Override
    public final void onError(int code, String msg, WABindResult data, Throwable e) {
        // Expired token: refresh it before retrying the bind
        if (4014 == code) {
            callback5.accountManager.refreshToken(new BindLoginCallback(this));
            return;
        }
        if (callback5.bindCallback != null) {
            callback5.bindCallback.onError(code, msg, data, e);
        }
    }

    @Override
    public final void onLoginAccount(String account) {
        if (callback5.bindCallback != null) {
            callback5.bindCallback.onLoginAccount(account);
        }
    }

    @Override
    public final void onSuccess(int code, String msg, WABindResult data) {
        if (callback5.bindCallback != null) {
            callback5.bindCallback.onSuccess(code, msg, data);
        }
    }

}
