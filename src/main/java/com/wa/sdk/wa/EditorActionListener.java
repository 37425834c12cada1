/*
 * Makes the keyboard's "next" action on the find-password code screen request a verification code.
 * It does nothing while the resend countdown runs.
 */
package com.wa.sdk.wa;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final FindPasswordCodeFragment target;

    public EditorActionListener(FindPasswordCodeFragment target) {
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Returning false lets the system run its default "next" handling instead of sending a
            // second request.
            if (target.counting) {
                return false;
            }
            target.requestVerificationCode();
            return true;
        } else {
            return false;
        }
    }
}
