package com.wa.sdk.wa.common.logcat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pieces of the debug log window that live beside {@link LogcatManager}.
 */
public final class WALogcat {

    /**
     * Registered on the application by {@link LogcatManager#registerActivity}. When the log
     * window announces that it closed itself, the manager's open flag is cleared, so the next
     * tap on the LOG button opens the window again instead of sending a close.
     */
    public static class LocalReceiver extends BroadcastReceiver {

        private final LogcatManager manager;

        public LocalReceiver(LogcatManager manager) {
            this.manager = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.ghw.sdk.ACTION_LOGCAT_CLOSED".equals(intent.getAction())) {
                manager.logcatOpened = false;
            }
        }
    }
}
