// Stand-in for Google Analytics for Firebase's FirebaseAnalytics (firebase-analytics), members this project calls only.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

/**
 * Analytics of the app. Nothing is collected or sent here: it keeps the consent mode's settings
 * (each type granted until set otherwise) and logs each change.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);

    private FirebaseAnalytics() {
        for (ConsentType type : ConsentType.values()) {
            consent.put(type, ConsentStatus.GRANTED);
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Sets the given types; types not named keep their status.
     */
    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
        Log.i("FA", "Setting consent: " + consent);
    }

    public enum ConsentType {
        AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED, DENIED
    }
}
