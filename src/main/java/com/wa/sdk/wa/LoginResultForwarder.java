/*
 * Passes each login view result, unchanged, to finishWithResult on the WingaLoginDialog given at
 * construction.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WALoginResult;

public final class LoginResultForwarder implements LoginViewResultCallback {

    public final WingaLoginDialog wingaLoginDialog;

    public LoginResultForwarder(WingaLoginDialog wingaLoginDialog) {
        this.wingaLoginDialog = wingaLoginDialog;
    }

    @Override
    public final void onResult(int code, String msg, WALoginResult result) {
        wingaLoginDialog.finishWithResult(code, msg, result);
    }

}
