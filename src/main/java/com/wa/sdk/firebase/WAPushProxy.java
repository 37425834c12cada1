package com.wa.sdk.firebase;

import com.wa.sdk.firebase.push.FirebasePush;

/**
 * Static entry point to this module's push service.
 */
public final class WAPushProxy {

    private WAPushProxy() {
    }

    /**
     * @return this device's Firebase Cloud Messaging token, or "" until it has been fetched
     */
    public static String getFireabseDeviceToken() {
        return FirebasePush.getInstance().getToken();
    }
}
