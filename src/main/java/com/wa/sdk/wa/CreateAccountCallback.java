/*
 * Receives the outcome of an account-creation request started from an AccountManagerFragment and
 * restores that fragment's UI. Every outcome re-enables the create-account button and dismisses
 * the loading dialog. On success, the WALoginResult is also handed back to the hosting
 * WAAccountActivity, which is then closed. On failure, a short error toast is shown.
 */
package com.wa.sdk.wa;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

/**
 * 创建账号回调
 *
 */
public final class CreateAccountCallback implements WACallback {

    /**
     * 当前fragment
     */
    public final AccountManagerFragment fragment;

    /**
     * 构造函数
     * <p>
     * @param fragment fragment
     */
    public CreateAccountCallback(final AccountManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final int code, final String message, final Object obj) {
        WALoginResult loginResult = (WALoginResult) obj;
        fragment.createAccountButton.setEnabled(true);
        fragment.dismissLoading();
        Bundle bundle = new Bundle();
        // The login result travels under the "wa_sdk_extra_data" key, so WALoginResult has to be
        // Parcelable.
        bundle.putParcelable("wa_sdk_extra_data", loginResult);
        FragmentActivity activity = fragment.getActivity();
        // The result is delivered only when the fragment is attached to a WAAccountActivity. If
        // getActivity returns null or another activity, the result is dropped after the UI reset
        // above.
        if (activity instanceof WAAccountActivity) {
            WAAccountActivity accountActivity = (WAAccountActivity) activity;
            // Result code 2 and the bundle are passed to the activity before it exits.
            accountActivity.setResult(2, bundle);
            accountActivity.exit();
        }
    }

    @Override
    public void onError(final int code, final String message, final Object obj, final Throwable throwable) {
        WALoginResult loginResult = (WALoginResult) obj;
        fragment.createAccountButton.setEnabled(true);
        fragment.dismissLoading();
        fragment.showShortToastRes(R.string.wa_sdk_create_account_error);
    }

    @Override
    public void onCancel() {
        fragment.createAccountButton.setEnabled(true);
        fragment.dismissLoading();
    }
}
