/*
 * Back-press callback created enabled whose handler does nothing, so any registered instance
 * swallows back presses.
 */
package com.wa.sdk.wa;

import androidx.activity.OnBackPressedCallback;

public final class BackPressBlocker extends OnBackPressedCallback {
    public BackPressBlocker() {
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
        //no-op
    }
}
