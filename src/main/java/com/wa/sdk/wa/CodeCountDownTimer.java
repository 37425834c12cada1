/*
 * Disables a button for a 60 s countdown that shows the whole seconds left, updated every second,
 * then re-enables it with the get-code label.
 */
package com.wa.sdk.wa;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Send Code Countdown
 */
public final class CodeCountDownTimer extends CountDownTimer {

    public final Button codeButton;

    public CodeCountDownTimer(Button codeButton) {
        super(60 * 1000, 1000);
        this.codeButton = codeButton;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeButton.setEnabled(false);
        // Integer division rounds down, so 59,400 ms left shows "59 s".
        codeButton.setText((millisUntilFinished / 1000) + " s");
    }

    @Override
    public void onFinish() {
        codeButton.setEnabled(true);
        codeButton.setText(R.string.wa_sdk_get_code);
    }
}
