/*
 * Runnable for one retry of sending a tracking event; it is built with the number of attempts so
 * far.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.wa.track.model.Event;

public final class EventRetryTask implements Runnable {

    public final AppTrackingManager owner;
    public final int retryCount;
    public final Event event;

    public EventRetryTask(AppTrackingManager owner, int retryCount, Event event) {
        this.owner = owner;
        this.retryCount = retryCount;
        this.event = event;
    }

    @Override
    public final void run() {
        // Counts 0 to 3 go on; at 4 or above the event is dropped and nothing more is scheduled.
        if (retryCount < 4) {
            if (WANetworkManager.getInstance().isNetworkConnected()) {
                WAExecutor.getInstance().addExecTask(new TrackEventTask(this));
            } else {
                // When offline, the owner reschedules with retryCount + 1, so repeated offline
                // runs stop once the count reaches 4.
                owner.sendEventDelayed(event, retryCount + 1);
            }
        }
    }
}
