/*
 * Wraps a WACallback and forwards each event to it when it is non-null. Success passes on only the
 * character id taken from the WAShortUrlResult. Error forwards the code and message with an empty
 * string as the result and no throwable.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAShortUrlResult;

public final class CidShortUrlCallback implements WACallback {

    public final WACallback callback;

    public CidShortUrlCallback(WACallback callback) {
        this.callback = callback;
    }

    @Override // com.wa.sdk.common.model.WACallback
    public void onCancel() {
        WACallback callback = this.callback;
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override // com.wa.sdk.common.model.WACallback
    public void onError(int code, String message, Object result, Throwable throwable) {
        WAShortUrlResult result2 = (WAShortUrlResult) result;
        WACallback callback = this.callback;
        if (callback != null) {
            callback.onError(code, message, "", null);
        }
    }

    @Override // com.wa.sdk.common.model.WACallback
    public void onSuccess(int code, String message, Object result) {
        WAShortUrlResult result2 = (WAShortUrlResult) result;
        WACallback callback = this.callback;
        if (callback != null) {
            // result must be a non-null WAShortUrlResult, because the cast and the getCharacterId
            // call both depend on it.
            callback.onSuccess(code, message, result2.getCharacterId());
        }
    }
}
