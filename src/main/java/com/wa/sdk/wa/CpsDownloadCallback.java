/*
 * Wraps a callback so that an online-parameter reply yields only the CPS download URL. Success
 * forwards getCpsDownloadUrl() as data, errors forward with null data, and cancel passes through.
 * A null wrapped callback makes each of these a no-op.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.core.model.WAParameterResult;

public final class CpsDownloadCallback implements WACallback {
    public final WACallback callback;

    public CpsDownloadCallback(WACallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int resultCode, String resultMessage, Object data) {
        // data must be a WAParameterResult, or the cast throws before the null check.
        WAParameterResult parameterResult = (WAParameterResult) data;
        if (callback != null) {
            callback.onSuccess(resultCode, resultMessage, parameterResult.getCpsDownloadUrl());
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage, Object data, Throwable exception) {
        WAParameterResult parameterResult = (WAParameterResult) data;
        if (callback != null) {
            callback.onError(errorCode, errorMessage, null, exception);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
