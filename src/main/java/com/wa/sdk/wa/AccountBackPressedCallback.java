/*
 * Routes the system back action of a CNAccountActivity to that activity's own popBack navigation.
 */
package com.wa.sdk.wa;

import androidx.activity.OnBackPressedCallback;

import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;

public final class AccountBackPressedCallback extends OnBackPressedCallback {
    public final CNAccountActivity activity;

    public AccountBackPressedCallback(CNAccountActivity activity) {
        // Passing true registers the callback as enabled, so it intercepts back presses as soon as
        // it is added, with no separate enable call.
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        this.activity.popBack();
    }
}
