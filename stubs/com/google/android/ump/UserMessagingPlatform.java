// Stand-in for Google UMP's UserMessagingPlatform (user-messaging-platform), members this project calls only.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the consent SDK. Its forms are a plain dialog asking for consent; either answer
 * records the user's choice (consent status obtained) and closes the form.
 */
public final class UserMessagingPlatform {

    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation(context);
        }
        return consentInformation;
    }

    /**
     * Shows the consent form only while consent is required, else reports at once (on the main
     * looper) with no error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getConsentStatus() == ConsentInformation.STATUS_REQUIRED) {
            showForm(activity, info, listener);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
        }
    }

    /**
     * Lets the user change the choice; fails with code 3 (invalid operation) where no privacy
     * options are required.
     */
    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            showForm(activity, info, listener);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(
                    new FormError(3, "Privacy options form is not required.")));
        }
    }

    private static void showForm(Activity activity, final ConsentInformation info,
                                 final ConsentForm.OnConsentFormDismissedListener listener) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("This app asks for your consent to use your data for ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> {
                    info.setConsentObtained();
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (dialog, which) -> {
                    info.setConsentObtained();
                    listener.onConsentFormDismissed(null);
                })
                .show());
    }
}
