/*
 * Turns the outcome of a login started from LoginDialog into actions on that dialog. A cancel or
 * an error is passed to the dialog's callback when one is set. A success goes to
 * LoginDialog.onLoginSuccess instead.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

public final class LoginDialogResultCallback implements WACallback {

    public final LoginDialog loginManager;

    public LoginDialogResultCallback(LoginDialog loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public final void onCancel() {
        if (loginManager.callback != null) {
            loginManager.callback.onCancel();
        }
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable exception) {
        WALoginResult result = (WALoginResult) data;
        LogUtil.w(Constants.TAG, "login failed : " + message + " -- " + code);
        // Logout and cache clearing happen before the caller hears of the failure, and they run
        // even when no callback is set.
        WAUserProxy.logout();
        WAUserProxy.clearLoginCache();
        if (loginManager.callback != null) {
            loginManager.callback.onError(code, message, result, exception);
        }
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        WALoginResult result = (WALoginResult) data;
        // A success never reaches loginManager.callback directly; LoginDialog.onLoginSuccess
        // decides what happens next.
        loginManager.onLoginSuccess(code, message, result);
    }
}
