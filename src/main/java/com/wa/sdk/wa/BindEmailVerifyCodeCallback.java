/*
 * Reacts to the result of a request that sends a verification code to an email address in a
 * BindEmailView. On failure or cancel it stops the send-code countdown and runs its finish
 * handling at once. On success it shows a toast and moves focus to the code field.
 */
package com.wa.sdk.wa;

import android.widget.Toast;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public final class BindEmailVerifyCodeCallback implements WACallback {

    public final BindEmailView verifyFragment;

    public BindEmailVerifyCodeCallback(BindEmailView verifyFragment) {
        this.verifyFragment = verifyFragment;
    }

    @Override
    public final void onCancel() {
        // Stopping the timer alone would skip its finish step, so onFinish is called by hand to
        // end the countdown right away.
        this.verifyFragment.sendCodeTimer.cancel();
        this.verifyFragment.sendCodeTimer.onFinish();
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable exception) {
        WAResult<Void> result = (WAResult<Void>) data;
        this.verifyFragment.sendCodeTimer.cancel();
        this.verifyFragment.sendCodeTimer.onFinish();
        // Only failures show the error from code and message; a cancel ends the countdown with no
        // message.
        this.verifyFragment.showSendCodeError(code, message);
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        WAResult<Void> result = (WAResult<Void>) data;
        Toast.makeText(this.verifyFragment.context, R.string.wa_sdk_verification_code_has_sent_to_email, Toast.LENGTH_SHORT).show();
        // The code field is made focusable before requestFocus, so the focus request can take
        // effect.
        this.verifyFragment.emailCodeEdit.setFocusable(true);
        this.verifyFragment.emailCodeEdit.requestFocus();
    }
}
