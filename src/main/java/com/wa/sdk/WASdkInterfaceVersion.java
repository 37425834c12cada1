/*
 * Holds the interface version string that WAConstants.TAG embeds.
 */
package com.wa.sdk;

public class WASdkInterfaceVersion {

    private WASdkInterfaceVersion() {
    }

    public static final String BUILD = "5.10.0";
}
