package com.wa.sdk.common.observer;

import java.util.ArrayList;

/**
 * Holds the registered observers; subclasses notify them, holding the mObservers lock while
 * they go through the list.
 */
public abstract class WAObservable<T> {

    protected final ArrayList<T> mObservers = new ArrayList<>();

    /** An observer already registered, or null, is not added again. */
    public void registerObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void unregisterObserver(T observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }
}
