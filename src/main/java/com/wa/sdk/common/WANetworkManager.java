/*
 * Keeps one shared view of the device's network state. initialized fetches the
 * ConnectivityManager, records the current network and registers a receiver for
 * CONNECTIVITY_ACTION. Each broadcast runs onConnectivityChanged, which swaps the recorded network
 * for the new one and passes both to every registered observer. Until initialized runs,
 * getCurrentNetwork returns null and isNetworkConnected returns false.
 */
package com.wa.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Network state for the WA SDK, read from the system's ConnectivityManager. Registered observers
 * hear of each connectivity change once initialized has run.
 */
public final class WANetworkManager {

    private static final WANetworkManager INSTANCE = new WANetworkManager();

    private final List<WANetworkObserver> observers = new ArrayList<>();

    private ConnectivityManager connectivityManager;
    private NetworkInfo lastNetwork;

    public static WANetworkManager getInstance() {
        return INSTANCE;
    }

    public void initialized(Context context) {
        // A second call returns here, so only one receiver is ever registered.
        if (connectivityManager != null) {
            return;
        }
        // The application context is used so the receiver and service don't stay bound to the
        // activity passed in.
        Context appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeds lastNetwork so the first change reports the real previous network instead of null.
        lastNetwork = getCurrentNetwork();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectivityChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The active network, or null before initialized or when there is none. */
    public NetworkInfo getCurrentNetwork() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo network = getCurrentNetwork();
        return network != null && network.isConnected();
    }

    /** An observer already registered is not added again. */
    public void registerNetworkObserver(WANetworkObserver observer) {
        synchronized (observers) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    private void onConnectivityChanged() {
        // The old value is read before lastNetwork is replaced, so observers get both the network
        // before the change and the network after it.
        NetworkInfo oldNetwork = lastNetwork;
        NetworkInfo currentNetwork = getCurrentNetwork();
        lastNetwork = currentNetwork;
        boolean available = currentNetwork != null && currentNetwork.isConnected();
        List<WANetworkObserver> targets;
        synchronized (observers) {
            // Observers run on a copy made under the lock. One that registers another observer
            // from its callback then can't change the list being iterated, and the lock isn't held
            // while they run.
            targets = new ArrayList<>(observers);
        }
        for (WANetworkObserver observer : targets) {
            observer.onNetworkStateChanged(available, oldNetwork, currentNetwork);
        }
    }
}
