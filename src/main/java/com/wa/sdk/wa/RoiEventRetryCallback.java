/*
 * Handles the result of reporting ROI event record ids and flags. A success resets the shared
 * retry count. An error resends the same ids and flags after one second until the sender's
 * retryCount reaches 5, then resets the count to 0 for later batches.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;

public final class RoiEventRetryCallback implements WACallback {

    public final String eventFlags;
    public final String eventIds;
    public final RoiEventSender roiManager;

    public RoiEventRetryCallback(RoiEventSender roiManager, String eventRecordIds, String eventFlags) {
        this.roiManager = roiManager;
        this.eventIds = eventRecordIds;
        this.eventFlags = eventFlags;
    }

    /**
     * Starting from 0, failures raise the count to 1 through 4, and each of those resends. The
     * fifth failure raises it to 5 and resets it to 0 without resending, so one batch gets at most
     * four resends.
     */
    public final void scheduleRetry(final int code, final String message) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // retryCount lives on the sender, so every pending report callback of that sender
            // shares it, and each change happens on the main thread.
            roiManager.retryCount++;
            if (roiManager.retryCount < 5) {
                // 失败，最多重试5次
                LogUtil.v(Constants.TAG, "RoiEvent",
                        "sendEventCallback start retry, last request error:" + code + ", " + message
                );
                RoiEventSender.sendEventCallback(roiManager, eventIds, eventFlags);
            } else {
                roiManager.retryCount = 0;
            }
        }, 1000L);
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable exception) {
        WAResult<Void> result = (WAResult<Void>) data;
        scheduleRetry(code, message);
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        // Success resets the retry counter for the next batch.
        roiManager.retryCount = 0;
        WAResult<Void> result = (WAResult<Void>) data;
    }

    @Override
    public final void onCancel() {
    }
}
