/*
 * Turns the login activity's result into calls on the caller's WACallback. RESULT_OK and code 2
 * count as success only when login data is in the intent, and the login success dialog is then
 * shown. RESULT_CANCELED maps to onCancel. Other codes report the error carried in the login data,
 * or a generic 400 without it. With no callback it does nothing, and it always returns true.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.user.model.WALoginResult;

public final class LoginResultHandler implements WACallbackManagerImpl.Callback {

    public final Activity activity;
    public final WACallback callback;

    public LoginResultHandler(Activity activity, WACallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public boolean onActivityResult(int resultCode, @Nullable Intent data) {
        if (callback != null) {
            if (resultCode == Activity.RESULT_OK || resultCode == 2) {
                if (data != null && data.hasExtra("extra_login_result_data")) {
                    WALoginResult loginResult = data.getParcelableExtra("extra_login_result_data");
                    callback.onSuccess(200, "Login success", loginResult);
                    // The dialog opens after the callback returns, on the activity given at
                    // construction.
                    new LoginSuccessDialog(activity).show();
                } else {
                    callback.onError(400, "Login result data is null", null, null);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                if (data != null && data.hasExtra("extra_login_result_data")) {
                    WALoginResult loginResult = data.getParcelableExtra("extra_login_result_data");
                    // The login data supplies the failure code and message; the result object
                    // itself is not passed on.
                    callback.onError(loginResult.getCode(), loginResult.getMessage(), null, null);
                } else {
                    callback.onError(400, "Login failed", null, null);
                }
            }
        }
        return true;
    }
}
