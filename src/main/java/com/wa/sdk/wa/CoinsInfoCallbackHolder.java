/*
 * Keeps one WACallback, fixed at construction, in a final field.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;

public final class CoinsInfoCallbackHolder {
    public final WACallback callback;

    public CoinsInfoCallbackHolder(WACallback callback) {
        this.callback = callback;
    }
}
