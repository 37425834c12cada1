// Stand-in for Google UMP's ConsentForm (user-messaging-platform): only its dismissed listener is used.
package com.google.android.ump;

/**
 * A consent form. This project only uses its dismissed listener.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        /**
         * formError is null when the form closed normally or needed no showing.
         */
        void onConsentFormDismissed(FormError formError);
    }
}
