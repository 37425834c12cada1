/*
 * Receives the list of login types for LoginDialog. Each outcome hides the loading dialog and
 * reports a login-way tracking event. Success stores the types in the dialog's loginHelper and
 * calls autoLogin; errors and cancel are passed on to the caller's callback.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.wa.user.model.WASdkLoginTypeResult;

public final class LoginDialogLoginTypeCallback implements WACallback<WASdkLoginTypeResult> {

    public final LoginDialog dialog;
    public final WACallback callback;

    public LoginDialogLoginTypeCallback(LoginDialog loginDialog, WACallback callback) {
        this.dialog = loginDialog;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i, String s, WASdkLoginTypeResult result) {
        dialog.hideLoadingDialog();

        // The tracked value is the number of login types on success, the error code on error, and
        // "-100" on cancel.
        LoginTrack.getInstance().ghwPostLoginWay(WAUiUtils.getActivityByContext(dialog.getContext()), result.getData().size() + "");
        dialog.loginHelper.setLoginTypes(result.getData());
        dialog.autoLogin();
    }

    @Override
    public void onError(int i, String s, WASdkLoginTypeResult result, Throwable throwable) {
        String code = String.valueOf(i);
        LoginTrack.getInstance().ghwPostLoginWay(WAUiUtils.getActivityByContext(dialog.getContext()), code);
        dialog.hideLoadingDialog();
        if (callback != null) {
            // Only the code and message are passed on; the result and the throwable are dropped.
            callback.onError(i, s, null, null);
        }
    }

    @Override
    public void onCancel() {
        LoginTrack.getInstance().ghwPostLoginWay(WAUiUtils.getActivityByContext(dialog.getContext()), "-100");
        dialog.hideLoadingDialog();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
