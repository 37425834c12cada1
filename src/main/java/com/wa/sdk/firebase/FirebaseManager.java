package com.wa.sdk.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.wa.sdk.common.utils.LogUtil;

/**
 * Brings up the default Firebase app for this module's Firebase services. Initializing twice
 * does nothing.
 */
public class FirebaseManager {

    private static volatile FirebaseManager instance;

    public static FirebaseManager getInstance() {
        if (instance == null) {
            synchronized (FirebaseManager.class) {
                if (instance == null) {
                    instance = new FirebaseManager();
                }
            }
        }
        return instance;
    }

    private FirebaseManager() {
    }

    /**
     * Initializes the default Firebase app from the app's google-services resources unless it is
     * up already (Firebase's own start-up provider usually does it).
     */
    public synchronized void initialize(Context context) {
        if (!FirebaseApp.getApps(context).isEmpty()) {
            return;
        }
        FirebaseApp app = FirebaseApp.initializeApp(context);
        if (app == null) {
            LogUtil.e("WASDK_" + FirebaseInfo.version, "Firebase initialize failed: no Firebase options found in the app's resources.");
        } else {
            LogUtil.d("WASDK_" + FirebaseInfo.version, "Firebase initialized.");
        }
    }
}
