/*
 * Handles the auto-scroll checkbox in LogFragment. It stores the new state for the fragment's
 * current mode in the shared LogcatManager and saves it when a preference helper is present. When
 * auto-scroll is turned on, it also jumps the list to its end.
 */
package com.wa.sdk.wa;

import android.widget.CompoundButton;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.wa.common.logcat.LogcatManager;

public final class AutoScrollCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final LogFragment owner;
    public AutoScrollCheckListener(LogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mode 1 keeps the log-list setting and mode 2 the event-list setting, each under its own
        // preference key; any other mode saves nothing but still scrolls below.
        switch (owner.logMode) {
            case 1: {
                LogcatManager manager = LogcatManager.getInstance();
                manager.logAutoScroll = isChecked;
                WASharedPrefHelper prefHelper = manager.prefHelper;
                if (prefHelper != null) {
                    prefHelper.saveBoolean("log_auto_scroll", isChecked);
                }
                break;
            }
            case 2: {
                LogcatManager manager = LogcatManager.getInstance();
                manager.eventAutoScroll = isChecked;
                WASharedPrefHelper prefHelper = manager.prefHelper;
                if (prefHelper != null) {
                    prefHelper.saveBoolean("event_auto_scroll", isChecked);
                }
                break;
            }
        }

        if (isChecked) {
            owner.logListView.setSelection(owner.logAdapter.getCount());
        }
    }
}
