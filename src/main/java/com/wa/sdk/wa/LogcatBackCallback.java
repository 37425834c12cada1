/*
 * Back-press handler, enabled from construction, that sends every back press to
 * LogcatActivity.exit instead of the default back navigation.
 */
package com.wa.sdk.wa;

import androidx.activity.OnBackPressedCallback;

import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

public final class LogcatBackCallback extends OnBackPressedCallback {
    public final LogcatActivity activity;

    public LogcatBackCallback(LogcatActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.exit();
    }
}
