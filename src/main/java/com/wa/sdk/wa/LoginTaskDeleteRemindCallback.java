/*
 * Callback for a deletion reminder shown during login. On success it asks AccountDeletionHelper to
 * delete the logged-in user with a RevokeDeletionCallback. On cancel it reports the login result
 * as an error to the owning LoginTask's callback and to login observers. Errors are ignored.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

public final class LoginTaskDeleteRemindCallback implements WACallback {

    public final LoginTask owner;
    public final WALoginResult loginResult;
    public final String[] userInfo;

    public LoginTaskDeleteRemindCallback(LoginTask owner, WALoginResult loginResult, String[] userInfo) {
        this.owner = owner;
        this.loginResult = loginResult;
        this.userInfo = userInfo;
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        AccountDeletionHelper.getInstance().deleteAccount(loginResult.getUserId(), new RevokeDeletionCallback(this));
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable throwable) {
        // no-op
    }

    @Override
    public final void onCancel() {
        if (owner.callback != null) {
            owner.callback.onError(loginResult.getCode(), loginResult.getMessage(), loginResult, null);
        }
        // Observers get code 400 with the result's message, while the task callback got the
        // result's own code.
        owner.loginManager.mUserObservable.notifyLoginResult(
            400,
            loginResult.getMessage(),
            loginResult
        );
    }
}
