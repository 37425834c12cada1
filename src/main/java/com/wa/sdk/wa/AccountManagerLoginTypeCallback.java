/*
 * Receives the login-type list request for AccountManagerFragment. A success passes the response's
 * data to updateAccountList, and every outcome hides the fragment's loading progress view.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.model.WASdkLoginTypeResult;

public final class AccountManagerLoginTypeCallback implements WACallback {

    public final AccountManagerFragment owner;

    public AccountManagerLoginTypeCallback(AccountManagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onError(int requestCode, String message, Object result, Throwable t) {
        WASdkLoginTypeResult response = (WASdkLoginTypeResult) result;
        owner.loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(int requestCode, String message, Object result) {
        WASdkLoginTypeResult response = (WASdkLoginTypeResult) result;
        // The list is applied before the progress view is hidden; errors and cancels leave the
        // current list untouched.
        owner.updateAccountList(response.getData());
        owner.loadingProgress.setVisibility(View.GONE);
    }

}
