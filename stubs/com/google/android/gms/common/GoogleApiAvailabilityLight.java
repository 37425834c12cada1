// Stand-in for Google Play services' GoogleApiAvailabilityLight (play-services-basement), members this project calls only.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Checks whether the Google Play services app is installed, and in which version, through the
 * package manager.
 */
public class GoogleApiAvailabilityLight {

    static final String GMS_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailabilityLight INSTANCE = new GoogleApiAvailabilityLight();

    GoogleApiAvailabilityLight() {
    }

    public static GoogleApiAvailabilityLight getInstance() {
        return INSTANCE;
    }

    /**
     * The installed version code of Google Play services, 0 when it is not installed.
     */
    public int getApkVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return (int) info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * SUCCESS when Google Play services is installed in at least minApkVersion,
     * SERVICE_VERSION_UPDATE_REQUIRED when older, SERVICE_MISSING when absent.
     */
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return info.getLongVersionCode() >= minApkVersion
                    ? ConnectionResult.SUCCESS
                    : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
