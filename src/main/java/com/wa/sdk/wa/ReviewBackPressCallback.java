/*
 * Intercepts back presses on the game review dialog: enabled from construction, it records an open
 * event with 0 and -1 and then finishes the activity.
 */
package com.wa.sdk.wa;

import androidx.activity.OnBackPressedCallback;

import com.wa.sdk.wa.user.ui.activity.GameReviewDialogActivity;

public final class ReviewBackPressCallback extends OnBackPressedCallback {

    public final GameReviewDialogActivity activity;

    public ReviewBackPressCallback(GameReviewDialogActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.trackOpenEvent(0, -1L);
        activity.finish();
    }
}
