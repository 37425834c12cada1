/*
 * Handler on the main looper that clears PayFormDialog's loading flag when a message with what 0
 * arrives. Every message, that one included, is still passed on to the base handler.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ResetFlagHandler extends Handler {

    public final PayFormDialog owner;

    public ResetFlagHandler(PayFormDialog dialog) {
        // Bound to the main looper, so the flag is written on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.owner = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            owner.loading = false;
        }
        super.handleMessage(msg);
    }
}
