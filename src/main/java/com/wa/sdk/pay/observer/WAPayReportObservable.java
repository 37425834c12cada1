/*
 * Holds report observers and passes each report outcome to them. registerObserver refuses null and
 * any observer already present by equals, and unregisterObserver refuses null and any observer not
 * present, each with an exception rather than a silent no-op. Every read or change of the list
 * holds the list's own monitor. The notify methods call observers only after copying the list,
 * outside that lock, so an observer added or removed during a notification affects only later
 * ones.
 */
package com.wa.sdk.pay.observer;

import com.wa.sdk.pay.model.WAPayReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment report observers of a pay reporter, each told every report's outcome in the order
 * they registered. Callers lock it around register and unregister.
 */
public class WAPayReportObservable {

    private final List<WAPayReportObserver> observers = new ArrayList<>();

    public boolean containsObserver(WAPayReportObserver observer) {
        synchronized (observers) {
            return observers.contains(observer);
        }
    }

    public void registerObserver(WAPayReportObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            if (observers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            observers.add(observer);
        }
    }

    public void unregisterObserver(WAPayReportObserver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (observers) {
            int index = observers.indexOf(observer);
            if (index == -1) {
                throw new IllegalStateException("Observer " + observer + " was not registered.");
            }
            // Removes by the index found above, inside the same locked block, so no other thread
            // can shift the list between the lookup and the removal.
            observers.remove(index);
        }
    }

    public void notifyReportSuccess(WAPayReportBean payReportBean) {
        for (WAPayReportObserver observer : snapshot()) {
            observer.onReportSuccess(payReportBean);
        }
    }

    public void notifyReportError(WAPayReportBean payReportBean, boolean needRepairCoin) {
        for (WAPayReportObserver observer : snapshot()) {
            observer.onReportError(payReportBean, needRepairCoin);
        }
    }

    /**
     * A copy, so an observer may unregister while being told.
     */
    private List<WAPayReportObserver> snapshot() {
        synchronized (observers) {
            return new ArrayList<>(observers);
        }
    }
}
