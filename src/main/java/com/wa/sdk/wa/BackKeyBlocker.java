/*
 * Consumes the back key by returning true for KEYCODE_BACK, on both down and up events, and lets
 * every other key pass.
 */
package com.wa.sdk.wa;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyBlocker implements View.OnKeyListener {

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
