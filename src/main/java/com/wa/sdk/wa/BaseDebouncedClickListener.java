/*
 * Swallows any tap that comes within 1000 ms of the last accepted tap, so subclasses only see
 * onDebouncedClick for taps that are spaced apart.
 */
package com.wa.sdk.wa;

import android.os.SystemClock;
import android.view.View;

public abstract class BaseDebouncedClickListener implements View.OnClickListener {

    public long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        // The clock is time since boot, so wall-clock changes have no effect, and the first tap
        // always passes because lastClickTime starts at 0.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        onDebouncedClick();
    }

    public abstract void onDebouncedClick();
}
