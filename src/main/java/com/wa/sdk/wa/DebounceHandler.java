/*
 * Main-looper handler that clears PaymentManager's payInProgress flag when it receives a message
 * whose what is 0, ending the in-progress state.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class DebounceHandler extends Handler {

    public final PaymentManager owner;

    public DebounceHandler(final PaymentManager owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // what为0时清除进行中状态
        if (0 == msg.what)
            owner.payInProgress = false;
        super.handleMessage(msg);
    }
}
