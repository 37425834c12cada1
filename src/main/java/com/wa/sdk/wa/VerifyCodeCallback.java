/*
 * Handles the outcome of checking a verification code for FindPasswordCodeFragment. Every outcome
 * first dismisses the owner's loading state. Errors end in a toast, and success opens
 * SetPasswordFragment with the mobile number and code.
 */
package com.wa.sdk.wa;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;

public final class VerifyCodeCallback implements WACallback {
    public final FindPasswordCodeFragment owner;
    public final String mobile;
    public final String verificationCode;

    public VerifyCodeCallback(FindPasswordCodeFragment owner, String mobile, String verificationCode) {
        this.owner = owner;
        this.mobile = mobile;
        this.verificationCode = verificationCode;
    }

    @Override
    public void onCancel() {
        this.owner.cancelLoading();
    }

    @Override
    public void onError(int errorCode, String errorMsg, Object extension, Throwable exception) {
        this.owner.cancelLoading();
        // -402 gives the network-error toast, 500 gives the server-error toast, and any other code
        // gives the invalid-code toast.
        switch (errorCode) {
            case -402:
                this.owner.showShortToastRes(R.string.wa_sdk_network_error);
                break;
            case 500:
                this.owner.showShortToastRes(R.string.wa_sdk_server_error);
                break;
            default:
                this.owner.showShortToastRes(R.string.wa_sdk_validate_code_error);
        }
    }


    @Override
    public void onSuccess(int errorCode, String errorMsg, Object extension) {
        this.owner.cancelLoading();
        // The owner's own arguments Bundle is reused when present, so its existing entries reach
        // SetPasswordFragment too. Only "extra_mobile" and "extra_verification_code" are added or
        // replaced.
        Bundle args = this.owner.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("extra_mobile", this.mobile);
        args.putString("extra_verification_code", this.verificationCode);
        final Fragment fragment = new SetPasswordFragment();
        fragment.setArguments(args);
        this.owner.addFragment(fragment);
    }
}
