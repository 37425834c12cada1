/*
 * Finishes the game review dialog activity when the review call succeeds, after recording how long
 * it was open. On success it tracks event type 2 with the elapsed milliseconds since startTime,
 * sets result code 2 and finishes; for example, a start of 1000 and a current time of 4500 track
 * 3500 ms.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.ui.activity.GameReviewDialogActivity;

public final class GameReviewCallback implements WACallback {
    public final GameReviewDialogActivity activity;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, compared with the time at success.
     */
    public final long startTime;

    public GameReviewCallback(GameReviewDialogActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(int resultCode, String resultMsg, Object _isSuccess) {
        final Boolean isSuccess = (Boolean) _isSuccess;

        activity.trackOpenEvent(2, System.currentTimeMillis() - startTime);
        activity.setResult(2);
        activity.finish();
    }

    @Override
    public void onError(int resultCode, String resultMsg, Object _isSuccess, Throwable throwable) {
        final Boolean isSuccess = (Boolean) _isSuccess;
    }

    @Override
    public void onCancel() {

    }
}
