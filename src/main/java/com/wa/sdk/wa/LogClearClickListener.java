/*
 * Click handler for the log screen's clear button. What gets emptied depends on the owner's
 * logMode, and the list refresh is then posted to the UI thread whatever the mode.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.wa.common.logcat.LogcatManager;

public final class LogClearClickListener implements View.OnClickListener {

    public final LogFragment owner;

    public LogClearClickListener(LogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (owner.logMode) {
            case 1:
                LogcatManager.getInstance().clearLogs();
                break;
            // Mode 2 empties the pending events, pending logs and buffered logs. Each is cleared
            // while holding that list's own monitor, so the clear does not interleave with other
            // code synchronizing on the same list.
            case 2:
                LogcatManager logcatManager = LogcatManager.getInstance();
                synchronized (logcatManager.pendingEvents) {
                    logcatManager.pendingEvents.clear();
                }
                synchronized (logcatManager.pendingLogs) {
                    logcatManager.pendingLogs.clear();
                }
                synchronized (logcatManager.bufferedLogs) {
                    logcatManager.bufferedLogs.clear();
                }
                break;
        }
        owner.getActivity().runOnUiThread(new AdapterRefreshTask(this));
    }

}
