package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackWrapper;
import com.wa.sdk.user.model.WALoginResult;

/**
 * Shows the login dialog again after a cancelled or failed step, so the user can pick another way.
 */
public final class PlatformLoginCallback extends WACallbackWrapper {

    public final LoginDialog loginView;

    public PlatformLoginCallback(LoginDialog loginView, WACallback outerCallback) {
        super(outerCallback);
        this.loginView = loginView;
    }

    /**
     * Neither override calls super, so cancel and error stop here and only reopen the dialog.
     */
    @Override
    public final void onCancel() {
        loginView.show();
    }

    @Override
    public final void onError(int errorCode, String errorMsg, Object data, Throwable e) {
        WALoginResult result = (WALoginResult) data;
        loginView.show();
    }
}
