// Stand-in for Google Play services' GoogleApiAvailability (play-services-base), members this project calls only.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Availability check of Google Play services without a version floor; see
 * GoogleApiAvailabilityLight.
 */
public class GoogleApiAvailability extends GoogleApiAvailabilityLight {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return isGooglePlayServicesAvailable(context, 0);
    }
}
