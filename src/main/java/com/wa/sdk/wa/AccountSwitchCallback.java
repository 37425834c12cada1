package com.wa.sdk.wa;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

/**
 * Login listener for "switch account" in the account manager. A successful login is returned
 * under "wa_sdk_extra_data" with result code 2, which WAAccountManager reports as an account
 * change, and the account activity closes. The login dialog shows its own errors, so error and
 * cancel leave the page as it is.
 */
public final class AccountSwitchCallback implements WACallback {

    public final AccountManagerFragment fragment;

    public AccountSwitchCallback(AccountManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int code, String message, Object obj) {
        WALoginResult loginResult = (WALoginResult) obj;
        Bundle bundle = new Bundle();
        bundle.putParcelable("wa_sdk_extra_data", loginResult);
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof WAAccountActivity) {
            WAAccountActivity accountActivity = (WAAccountActivity) activity;
            accountActivity.setResult(2, bundle);
            accountActivity.exit();
        }
    }

    @Override
    public void onError(int code, String message, Object obj, Throwable throwable) {
    }

    @Override
    public void onCancel() {
    }
}
