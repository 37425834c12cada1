/*
 * Lets the keyboard's Send or Done action press a given button, but only while that button is
 * enabled.
 */
package com.wa.sdk.wa;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class ButtonClickEditorActionListener implements TextView.OnEditorActionListener {
    public final Button button;

    public ButtonClickEditorActionListener(Button button) {
        this.button = button;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The values 4 and 6 match EditorInfo.IME_ACTION_SEND and IME_ACTION_DONE. Returning true
        // consumes the action, and false lets the default handling run, as happens when the button
        // is disabled or the action is any other.
        if (actionId == 4) {
            if (button.isEnabled()) {
                View button = this.button;
                button.performClick();
                return true;
            }
            return false;
        } else if (actionId == 6) {
            if (button.isEnabled()) {
                View button = this.button;
                button.performClick();
                return true;
            }
            return false;
        }
        return false;
    }
}
