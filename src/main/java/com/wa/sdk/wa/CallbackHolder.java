/*
 * Holds one WACallback reference, fixed at construction.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;

public final class CallbackHolder {

    public final WACallback callback;

    public CallbackHolder(WACallback callback) {
        this.callback = callback;
    }
}
