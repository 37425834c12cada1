package com.wa.sdk.track;

import android.content.Context;

import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.track.observer.WATrackEventObservable;

/**
 * A TRA component, reached through WATrackProxy: it sends events to its platform. The WINGA one
 * also has event observers and the login tracker; the others have neither.
 */
public abstract class WAITrack {

    public abstract void trackEvent(Context context, WAEvent event);

    /**
     * @return the observers of this component's events, or null when it has none
     */
    public WATrackEventObservable getTrackEventObservable() {
        return null;
    }

    /**
     * @return the tracker LoginTrack passes the login hooks to, or null when this component
     * doesn't track logins
     */
    public WAILoginTrack getLoginTrackInstance() {
        return null;
    }
}
