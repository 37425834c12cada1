/*
 * Keeps the "network" entry of the owning AppTrackingManager's commonParams current. Whenever the
 * network becomes available it stores WANetworkManager's current network type name, or "_unknown"
 * if none is reported. An unavailable state leaves the entry as it was.
 */
package com.wa.sdk.wa;

import android.net.NetworkInfo;

import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.observer.WANetworkObserver;

public final class NetworkTypeObserver extends WANetworkObserver {
    public final AppTrackingManager owner;

    public NetworkTypeObserver(AppTrackingManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onNetworkStateChanged(boolean available, NetworkInfo oldNetwork, NetworkInfo currentNetwork) {
        if (!available) {
            return;
        }
        NetworkInfo network = WANetworkManager.getInstance().getCurrentNetwork();
        this.owner.commonParams.put("network", network == null ? "_unknown" : network.getTypeName());
    }
}
