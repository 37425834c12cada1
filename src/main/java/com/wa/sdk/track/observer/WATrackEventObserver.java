package com.wa.sdk.track.observer;

import com.wa.sdk.track.model.WAEvent;

/**
 * Sees the events a track component handles: each event as tracked, and the record the component
 * made of it to send. An observer overrides the one it needs.
 */
public abstract class WATrackEventObserver {

    /**
     * An event handed to the component, before its channel settings are applied.
     */
    public void onGhwEventTrack(WAEvent event) {
    }

    /**
     * The component's own record of an event, as it is about to be sent.
     */
    public void onGhwEventTrack(Object event) {
    }
}
