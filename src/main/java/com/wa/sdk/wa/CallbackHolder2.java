package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;

public final class CallbackHolder2 {
    public final WACallback callback;

    public CallbackHolder2(WACallback callback) {
        this.callback = callback;
    }
}
