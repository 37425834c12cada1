// Stand-in for Google UMP's ConsentInformation (user-messaging-platform), members this project calls only.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's consent state, kept in its own preferences so it outlives the process like the real
 * one. An update decides whether the user is in a regulated area: only a debug geography of EEA
 * says so, as no location service is reached here. In that area consent is required until a form
 * records the user's choice; elsewhere it is not required.
 */
public final class ConsentInformation {

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    static final int STATUS_UNKNOWN = 0;
    static final int STATUS_NOT_REQUIRED = 1;
    static final int STATUS_REQUIRED = 2;
    static final int STATUS_OBTAINED = 3;

    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_REGULATED = "regulated_area";

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Answers on the main looper. It cannot fail here, so the failure listener is never called.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        ConsentDebugSettings debug = params.getConsentDebugSettings();
        final boolean regulated = debug != null
                && debug.getDebugGeography() == ConsentDebugSettings.DEBUG_GEOGRAPHY_EEA;
        new Handler(Looper.getMainLooper()).post(() -> {
            int status;
            if (!regulated) {
                status = STATUS_NOT_REQUIRED;
            } else if (getConsentStatus() == STATUS_OBTAINED) {
                status = STATUS_OBTAINED;
            } else {
                status = STATUS_REQUIRED;
            }
            prefs.edit().putInt(KEY_STATUS, status).putBoolean(KEY_REGULATED, regulated).apply();
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == STATUS_OBTAINED || status == STATUS_NOT_REQUIRED;
    }

    /**
     * Users in a regulated area may change their choice later, so they need the privacy options
     * entry point. UNKNOWN until the first update.
     */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (!prefs.contains(KEY_REGULATED)) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        return prefs.getBoolean(KEY_REGULATED, false)
                ? PrivacyOptionsRequirementStatus.REQUIRED
                : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    /**
     * Forgets the stored state, as on a fresh install.
     */
    public void reset() {
        prefs.edit().clear().apply();
    }

    int getConsentStatus() {
        return prefs.getInt(KEY_STATUS, STATUS_UNKNOWN);
    }

    void setConsentObtained() {
        prefs.edit().putInt(KEY_STATUS, STATUS_OBTAINED).apply();
    }
}
