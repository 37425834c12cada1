package com.wa.sdk.firebase.push;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.firebase.FirebaseInfo;
import com.wa.sdk.firebase.FirebaseManager;

/**
 * Firebase Cloud Messaging for the SDK: fetches this device's registration token once the module
 * starts and keeps it for WAPushProxy.
 */
public class FirebasePush {

    private static volatile FirebasePush instance;

    private volatile String token = "";

    public static FirebasePush getInstance() {
        if (instance == null) {
            synchronized (FirebasePush.class) {
                if (instance == null) {
                    instance = new FirebasePush();
                }
            }
        }
        return instance;
    }

    private FirebasePush() {
    }

    /**
     * Requests the registration token; it arrives asynchronously.
     */
    public void initialize(Context context) {
        FirebaseManager.getInstance().initialize(context);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                token = task.getResult();
                LogUtil.d("WASDK_" + FirebaseInfo.version, "Firebase push token: " + token);
            } else {
                LogUtil.e("WASDK_" + FirebaseInfo.version, "Get firebase push token failed: " + task.getException());
            }
        });
    }

    /**
     * @return the registration token, or "" until it has arrived
     */
    public String getToken() {
        return token;
    }
}
