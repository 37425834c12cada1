/*
 * Pushes a new WACoinsInfo to every registered CoinsInfoCallbackHolder whose callback is set. Each
 * one receives it through onSuccess, inside a lock on the shared observer list.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.observer.WAObservable;
import com.wa.sdk.user.model.WACoinsInfo;

public final class CoinsInfoObservable extends WAObservable {
    public void notifyCoinsInfoChanged(final WACoinsInfo info) {
        synchronized (mObservers) {
            // Walks from the last index down to zero while holding the lock on mObservers.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                // Every observer must be a CoinsInfoCallbackHolder. Any other type throws a
                // ClassCastException here.
                WACallback listener = ((CoinsInfoCallbackHolder) mObservers.get(i)).callback;
                if (listener != null) {
                    // Every notification uses the fixed code 200 and the message "info change".
                    // Holders with a null callback are skipped.
                    listener.onSuccess(200, "info change", info);
                }
            }
        }
    }
}
