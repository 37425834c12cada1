/*
 * Passes every system back press to the account activity's popBack, so the activity decides what
 * going back means.
 */
package com.wa.sdk.wa;

import androidx.activity.OnBackPressedCallback;

import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

public final class AccountBackCallback extends OnBackPressedCallback {
    public final WAAccountActivity activity;

    public AccountBackCallback(WAAccountActivity activity) {
        // Created enabled, so it takes over back presses as soon as it is registered.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.popBack();
    }
}
