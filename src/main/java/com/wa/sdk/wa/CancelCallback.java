package com.wa.sdk.wa;

/**
 * Single-method callback. FindPasswordPage calls it once the code is verified, and the
 * ForgotPasswordDialog then shows its next step.
 */
public interface CancelCallback {
    void onCancel();
}
