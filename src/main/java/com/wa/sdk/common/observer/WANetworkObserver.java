package com.wa.sdk.common.observer;

import android.net.NetworkInfo;

/**
 * Told by WANetworkManager whenever the connectivity changes.
 */
public abstract class WANetworkObserver {

    /**
     * @param available      whether a network is connected now
     * @param oldNetwork     the network before the change, or null
     * @param currentNetwork the network now, or null
     */
    public abstract void onNetworkStateChanged(boolean available, NetworkInfo oldNetwork,
                                               NetworkInfo currentNetwork);
}
