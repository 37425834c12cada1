/*
 * Click listener that passes one login type to LoginTypeListener and ignores repeat taps that come
 * too soon after the last accepted one.
 */
package com.wa.sdk.wa;

import android.os.SystemClock;
import android.view.View;

import com.wa.sdk.wa.user.model.WASdkLoginType;

public final class DebouncedClickListener implements View.OnClickListener {
    public final LoginTypeListener loginTypeListener;
    public final WASdkLoginType loginType;
    public long lastClickTime;

    public DebouncedClickListener(LoginTypeListener loginTypeListener, WASdkLoginType loginType) {
        this.loginTypeListener = loginTypeListener;
        this.loginType = loginType;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View v) {
        // Only accepted clicks update lastClickTime. With a click accepted at 5000 ms, a tap at
        // 5800 is dropped and a tap at 6000 goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        loginTypeListener.onLoginTypeSelected(loginType);
    }
}
