/*
 * Reacts to user-state events by reporting a session to AppTrackingManager. The reported span runs
 * from the tracker's lastActiveTime to now and uses type 2, and it is sent after a successful
 * login or a game user id update.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObserver;

public final class LoginObserver extends WAUserObserver {
    public final AppTrackingManager statsTracker;

    public LoginObserver(AppTrackingManager statsTracker) {
        this.statsTracker = statsTracker;
    }

    @Override
    public final void onLoginResult(int code, String msg, WALoginResult result) {
        // Only code 200 counts; failed or cancelled logins send nothing.
        if (200 == code) {
            long timestamp = System.currentTimeMillis();
            AppTrackingManager statsTracker = this.statsTracker;
            statsTracker.sendSessionEvent(statsTracker.lastActiveTime, timestamp, 2);
        }
    }

    @Override
    public final void onUpdateGameUserId(String gameUid) {
        long timestamp = System.currentTimeMillis();
        AppTrackingManager statsTracker = this.statsTracker;
        statsTracker.sendSessionEvent(statsTracker.lastActiveTime, timestamp, 2);
    }

}
