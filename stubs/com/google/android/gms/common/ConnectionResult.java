// Stand-in for Google Play services' ConnectionResult (play-services-basement): its result codes.
package com.google.android.gms.common;

/**
 * Result codes of a Google Play services availability check.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    private ConnectionResult() {
    }
}
