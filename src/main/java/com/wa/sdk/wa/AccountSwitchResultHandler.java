/*
 * Relays the result of an account-switch screen to a WAAccountCallback. When the code is RESULT_OK
 * or 2 and the intent carries a WALoginResult under "extra_login_result_data", the callback gets
 * onLoginAccountChanged and a LoginSuccessDialog is shown over the stored activity.
 * RESULT_CANCELED is only logged.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WALoginResult;

public final class AccountSwitchResultHandler implements WACallbackManagerImpl.Callback {
    public final WAAccountCallback callback;
    public final Activity activity;

    public AccountSwitchResultHandler(Activity activity, WAAccountCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final boolean onActivityResult(int requestCode, Intent data) {
        if (callback != null) {
            switch (requestCode) {
                case Activity.RESULT_OK:
                case 2:
                    if (data != null && data.hasExtra("extra_login_result_data")) {
                        WALoginResult result = data.getParcelableExtra("extra_login_result_data");
                        callback.onLoginAccountChanged(result);
                        new LoginSuccessDialog(activity).show();
                    } else {
                        LogUtil.e(Constants.TAG, "Login result data is null");
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    LogUtil.d(Constants.TAG, "cancel switch");
                    break;
                default:
            }
        }
        return true;
    }
}
