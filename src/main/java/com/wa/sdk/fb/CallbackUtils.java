/*
 * Passes an error code and message to a WACallback's onError with two null extra arguments, and
 * does nothing when the callback is null.
 */
package com.wa.sdk.fb;

import com.wa.sdk.common.model.WACallback;

public abstract class CallbackUtils {
    public static void sendError(WACallback callback, int errorCode, String errorMessage) {
        dispatchError(callback, errorCode, errorMessage);
    }

    static void dispatchError(WACallback callback, int errorCode, String errorMessage) {
        if (callback != null)
            callback.onError(errorCode, errorMessage, null, null);
    }
}
