/*
 * Handles the IME Next action on the bind-mobile form. If no code has been sent yet, it requests a
 * verification code and consumes the event. Once a code has been sent, or for other actions, it
 * returns false so default handling proceeds.
 */
package com.wa.sdk.wa;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// IME action listener
public final class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    public final BindMobileFragment host;

    public SubmitEditorActionListener(BindMobileFragment fragment) {
        host = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (host.codeSent) {
                return false;
            }
            host.requestVerificationCode();
            return true;
        }
        return false;
    }
}
