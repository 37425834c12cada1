package com.wa.sdk.wa;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

import com.wa.sdk.wa.user.floating.WAFloatingWebActivity;

/**
 * 浮窗页面返回键回调
 */
public final class FloatingBackPressCallback extends OnBackPressedCallback {

    public final WAFloatingWebActivity activity;

    public FloatingBackPressCallback(WAFloatingWebActivity activity) {
        // Enabled from the start, so back presses are caught as soon as this is registered.
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        // Back closes the floating page and reports RESULT_CANCELED.
        activity.closeFloatingPage(Activity.RESULT_CANCELED);
    }
}
