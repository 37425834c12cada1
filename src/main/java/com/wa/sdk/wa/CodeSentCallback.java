/*
 * Handles the outcome of a request to send an SMS verification code from the mobile login screen.
 * On success it tells the user that the code was sent and moves focus to the code input; on error
 * or cancel it ends the owner's resend helper at once, and on error it also shows the error.
 */
package com.wa.sdk.wa;

import android.widget.Toast;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public final class CodeSentCallback implements WACallback {

    public final MobileLoginFragment owner;

    public CodeSentCallback(MobileLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int resultCode, String resultMsg, Object o) {
        final WAResult result = (WAResult) o;
        Toast.makeText(owner.context, R.string.wa_sdk_verification_code_has_sent_to_phone, Toast.LENGTH_SHORT).show();
        owner.smsCodeInput.setFocusable(true);
        owner.smsCodeInput.requestFocus();
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object o, Throwable throwable) {
        final WAResult result = (WAResult) o;
        // Calls cancel and then onFinish, the same pair on error and on cancel, so a failed or
        // cancelled send ends the helper's run immediately rather than leaving it counting.
        owner.sendCodeHelper.cancel();
        owner.sendCodeHelper.onFinish();
        owner.showSendCodeError(resultCode, resultMsg);
    }

    @Override
    public void onCancel() {
        owner.sendCodeHelper.cancel();
        owner.sendCodeHelper.onFinish();
    }
}
