/*
 * Back-press callback, enabled from construction, that hands every back press to the dialog
 * activity so its top fragment decides what happens.
 */
package com.wa.sdk.wa;

import androidx.activity.OnBackPressedCallback;

import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

// Custom back press handler
public final class BackPressCallback extends OnBackPressedCallback {
    public final CNUserDialogActivity activity;

    public BackPressCallback(CNUserDialogActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.handleBackPressedByTopFragment();
    }
}
