package com.wa.sdk.user.observer;

import com.wa.sdk.common.observer.WAObservable;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUserAccount;

import java.util.ArrayList;

/**
 * Description: 用户被观察者
 * <p>
 * Tells every registered {@link WAUserObserver} about logins, logouts and account info. Observers
 * are told from a copy of the list, in the order they registered, so one may unregister itself
 * while being told.
 */
public class WAUserObservable extends WAObservable<WAUserObserver> {

    public boolean containsObserver(WAUserObserver observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }

    public void notifyLoginResult(int code, String message, WALoginResult result) {
        for (WAUserObserver observer : snapshot()) {
            observer.onLoginResult(code, message, result);
        }
    }

    public void notifyLogout() {
        for (WAUserObserver observer : snapshot()) {
            observer.onLogout();
        }
    }

    public void notifyUserAccountInfo(WAUserAccount userAccount) {
        for (WAUserObserver observer : snapshot()) {
            observer.onAccountInfo(userAccount);
        }
    }

    public void notifyUpdateGameUserId(String gameUserId) {
        for (WAUserObserver observer : snapshot()) {
            observer.onUpdateGameUserId(gameUserId);
        }
    }

    private ArrayList<WAUserObserver> snapshot() {
        synchronized (mObservers) {
            return new ArrayList<>(mObservers);
        }
    }
}
