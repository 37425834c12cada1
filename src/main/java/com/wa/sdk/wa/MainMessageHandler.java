/*
 * Runs on the main looper; for a message whose what is 0x100 it calls
 * PaymentReportManager.reportPendingOrders, and every message still reaches the base handler.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public final class MainMessageHandler extends Handler {
    public final PaymentReportManager callback;

    public MainMessageHandler(PaymentReportManager callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == 0x100) {
            callback.reportPendingOrders();
        }
        super.handleMessage(msg);
    }
}
