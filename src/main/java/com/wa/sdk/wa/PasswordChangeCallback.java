/*
 * Handles the result of sending an email verification code on the find-password page. Success
 * shows a toast and focuses the code input. Error and cancel stop the resend countdown and run its
 * finish handling at once.
 */
package com.wa.sdk.wa;

import android.widget.Toast;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

public final class PasswordChangeCallback implements WACallback<WAResult> {
        public final FindPasswordPage presenter;

        public PasswordChangeCallback(FindPasswordPage presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(int code, String msg, WAResult data) {
            Toast.makeText(presenter.context, R.string.wa_sdk_verification_code_has_sent_to_email, Toast.LENGTH_SHORT).show();
            presenter.emailCodeInput.setFocusable(true);
            presenter.emailCodeInput.requestFocus();
        }

        @Override
        public void onError(int code, String msg, WAResult data, Throwable tr) {
            presenter.sendCodeTimer.cancel();
            // cancel stops the ticks without calling onFinish, so it is called directly to run the
            // end-of-countdown handling now.
            presenter.sendCodeTimer.onFinish();
            presenter.showSendCodeError(code, msg);
        }

        @Override
        public void onCancel() {
            presenter.sendCodeTimer.cancel();
            presenter.sendCodeTimer.onFinish();
        }
    }
