package com.wa.sdk.track.observer;

import com.wa.sdk.common.observer.WAObservable;
import com.wa.sdk.track.model.WAEvent;

import java.util.ArrayList;

/**
 * The observers of a track component's events, told in the order they were registered.
 */
public class WATrackEventObservable extends WAObservable<WATrackEventObserver> {

    public boolean containsObserver(WATrackEventObserver observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }

    public void notifyTrackWAEvent(WAEvent event) {
        for (WATrackEventObserver observer : snapshot()) {
            observer.onGhwEventTrack(event);
        }
    }

    public void notifyTrackEvent(Object event) {
        for (WATrackEventObserver observer : snapshot()) {
            observer.onGhwEventTrack(event);
        }
    }

    /**
     * Observers are told from a copy, so one may register another while it is being told.
     */
    private ArrayList<WATrackEventObserver> snapshot() {
        synchronized (mObservers) {
            return new ArrayList<>(mObservers);
        }
    }
}
