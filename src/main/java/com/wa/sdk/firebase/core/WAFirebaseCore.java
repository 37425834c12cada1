/*
 * Starts the Firebase modules when the SDK core initializes: push first, then the general manager,
 * each given the application context rather than the activity.
 */
package com.wa.sdk.firebase.core;

import android.app.Activity;

import com.wa.sdk.core.WAICore;
import com.wa.sdk.firebase.FirebaseManager;
import com.wa.sdk.firebase.push.FirebasePush;

public class WAFirebaseCore extends WAICore {


    @Override
    public void initialize(Activity activity) {
        FirebasePush.getInstance().initialize(activity.getApplicationContext());
        FirebaseManager.getInstance().initialize(activity.getApplicationContext());
    }

    @Override
    public void setDebugMode(boolean enable) {

    }
}
