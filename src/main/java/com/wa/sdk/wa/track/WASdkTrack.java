/*
 * Routes tracking calls to the AppTrackingManager singleton and lazily creates one shared
 * LoginTrackReporter.
 */
package com.wa.sdk.wa.track;

import android.content.Context;

import com.wa.sdk.track.WAITrack;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.track.observer.WATrackEventObservable;
import com.wa.sdk.wa.AppTrackingManager;
import com.wa.sdk.wa.LoginTrackReporter;

public class WASdkTrack extends WAITrack {

    public volatile static LoginTrackReporter loginTrackInstance;

    @Override
    public WATrackEventObservable getTrackEventObservable() {
        return AppTrackingManager.getInstance().eventObservable;
    }

    @Override
    public void trackEvent(Context context, WAEvent waEvent) {
        // The context argument is not used; the event goes straight to the manager.
        AppTrackingManager.getInstance().trackEvent(waEvent);
    }

    @Override
    public LoginTrackReporter getLoginTrackInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built reporter, and the locked second check keeps two threads from each creating one.
        if (loginTrackInstance == null) {
            synchronized (LoginTrackReporter.class) {
                if (loginTrackInstance == null) {
                    loginTrackInstance = new LoginTrackReporter();
                }
            }
        }
        return loginTrackInstance;
    }
}
