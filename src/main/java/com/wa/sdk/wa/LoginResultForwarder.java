package com.wa.sdk.wa;

import com.wa.sdk.user.model.WALoginResult;

public final class LoginResultForwarder implements LoginViewResultCallback {

    public final WingaLoginDialog loginDialog2;

    public LoginResultForwarder(WingaLoginDialog loginDialog2) {
        this.loginDialog2 = loginDialog2;
    }

    @Override
    public final void onResult(int code, String msg, WALoginResult result) {
        loginDialog2.finishWithResult(code, msg, result);
    }

}
