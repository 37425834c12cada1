/*
 * Handles the result of requesting an email verification code for EmailSignupPage: success shows a
 * toast and moves focus to the code field, while error or cancel stop the resend countdown and run
 * its finish handling.
 */
package com.wa.sdk.wa;

import android.widget.Toast;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public final class EmailCodeCallback implements WACallback {
    public final EmailSignupPage owner;

    public EmailCodeCallback(EmailSignupPage emailSignupFragment) {
        this.owner = emailSignupFragment;
    }

    @Override // com.wa.sdk.common.model.WACallback
    public final void onSuccess(int i, String s, Object t) {
        WAResult<String> wAResult = (WAResult) t;
        Toast.makeText(this.owner.context, R.string.wa_sdk_verification_code_has_sent_to_email, Toast.LENGTH_SHORT).show();
        this.owner.codeField.setFocusable(true);
        this.owner.codeField.requestFocus();
    }

    @Override // com.wa.sdk.common.model.WACallback
    public final void onError(int i, String s, Object t, Throwable error) {
        WAResult<String> wAResult = (WAResult) t;
        // onFinish is called directly after cancel, so the page's end-of-countdown handling still
        // runs; errors also pass the code and message to showSendCodeError.
        this.owner.sendCodeCountdown.cancel();
        this.owner.sendCodeCountdown.onFinish();
        this.owner.showSendCodeError(i, s);
    }

    @Override // com.wa.sdk.common.model.WACallback
    public final void onCancel() {
        this.owner.sendCodeCountdown.cancel();
        this.owner.sendCodeCountdown.onFinish();
    }
}
