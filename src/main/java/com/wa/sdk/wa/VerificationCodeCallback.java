/*
 * Handles the result of a request to send an SMS verification code for a BindMobilePage. Failure
 * or cancel stops the page's resend helper, and success prompts the user and focuses the code
 * field.
 */
package com.wa.sdk.wa;

import android.widget.Toast;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public final class VerificationCodeCallback implements WACallback<WAResult> {
    public final BindMobilePage host;

    public VerificationCodeCallback(BindMobilePage host) {
        this.host = host;
    }

    @Override
    public final void onCancel() {
        // onFinish is called directly after cancel, so the helper's end-of-countdown handling runs
        // at once instead of waiting out the timer.
        this.host.sendCodeHelper.cancel();
        this.host.sendCodeHelper.onFinish();
    }

    @Override
    public final void onError(int code, String message, WAResult result, Throwable throwable) {
        this.host.sendCodeHelper.cancel();
        this.host.sendCodeHelper.onFinish();
        // The error is shown only after the helper has been reset.
        this.host.showSendCodeError(code, message);
    }

    @Override
    public final void onSuccess(int code, String message, WAResult result) {
        // On success the helper is left running, and focus moves to the code field so the user can
        // type the received code.
        Toast.makeText(this.host.context, R.string.wa_sdk_verification_code_has_sent_to_phone, Toast.LENGTH_SHORT).show();
        this.host.smsCodeEdit.setFocusable(true);
        this.host.smsCodeEdit.requestFocus();
    }
}
