package com.wa.sdk.wa;

import com.wa.sdk.common.observer.WAObservable;

/**
 * Tells the open log pages that a log line or an event line was added. LogHandler calls it on the
 * main looper, so the pages are refreshed directly. A page refreshes only for its own mode: 1 for
 * log lines, 2 for event lines, and only once its list view exists.
 */
public final class TaskStateObservable extends WAObservable<ContextHolder> {

    public final boolean containsObserver(ContextHolder observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }

    public final void onLogAdded() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                ContextHolder holder = mObservers.get(i);
                if (isReady(holder, 1)) {
                    new RefreshRunnable(holder).run();
                }
            }
        }
    }

    public final void onEventLogged() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                ContextHolder holder = mObservers.get(i);
                if (isReady(holder, 2)) {
                    new ListRefreshRunnable(holder).run();
                }
            }
        }
    }

    private static boolean isReady(ContextHolder holder, int logMode) {
        LogFragment page = holder.owner;
        return page.logMode == logMode && page.logAdapter != null && page.logListView != null;
    }
}
