/*
 * Receives the outcome of a login-type query for AccountChangeFragment. Every outcome first hides
 * the fragment's progress bar when one exists. An error then shows a load-failure toast, success
 * passes the result's data to addLoginTypes, and cancel does nothing more.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.model.WASdkLoginTypeResult;

public final class AccountChangeLoginTypeCallback implements WACallback<WASdkLoginTypeResult> {
    public final AccountChangeFragment owner;

    public AccountChangeLoginTypeCallback(AccountChangeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel() {
        // progressBar may be null, so each of the three callbacks checks it before hiding it.
        View v = owner.progressBar;
        if(v != null) {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onError(int i, String s, WASdkLoginTypeResult wLoginTypesResult, Throwable throwable) {
        View v = owner.progressBar;
        if(v != null) {
            v.setVisibility(View.GONE);
        }
        owner.showShortToastRes(R.string.wa_sdk_load_login_method_error);
    }

    @Override
    public final void onSuccess(int code, String s, WASdkLoginTypeResult result) {
        View v = owner.progressBar;
        if(v != null) {
            v.setVisibility(View.GONE);
        }
        owner.addLoginTypes(result.getData());
    }
}
