// Stand-in for the Facebook SDK's FacebookSdk (facebook-core), members this project calls only.
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Start-up of the Facebook SDK: only records that it happened.
 */
public final class FacebookSdk {

    private static boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
        Log.d("FacebookSdk", "initialized for " + context.getPackageName());
    }
}
