/*
 * Wraps a token refresh. Success reruns the task that needed the fresh token; error and cancel go
 * to the caller's callback instead. Success itself is never passed to the callback.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WALoginResult;

public final class RefreshTokenCallback implements WACallback<WALoginResult> {
    public final WACallback callback;
    public final Runnable pendingTask;

    public RefreshTokenCallback(Runnable pendingTask, WACallback callback) {
        this.pendingTask = pendingTask;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String msg, WALoginResult data) {
        LogUtil.d("WASDK_BASE_5.10.0", "refresh ghwToken success, run task again.");
        if (pendingTask != null) {
            pendingTask.run();
        }
    }

    @Override
    public void onError(int code, String msg, WALoginResult res, Throwable tr) {
        if (callback != null) {
            // The refresh's own result object is not passed on; null goes in its place.
            callback.onError(code, msg, null, tr);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
