package com.wa.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the WA SDK, read from the system's ConnectivityManager.
 */
public final class WANetworkManager {

    private static final WANetworkManager INSTANCE = new WANetworkManager();

    private ConnectivityManager connectivityManager;

    public static WANetworkManager getInstance() {
        return INSTANCE;
    }

    public void initialized(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The active network, or null before initialized or when there is none. */
    public NetworkInfo getCurrentNetwork() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo network = getCurrentNetwork();
        return network != null && network.isConnected();
    }
}
