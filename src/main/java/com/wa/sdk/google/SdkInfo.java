package com.wa.sdk.google;

/**
 * The sdkVer this Google module sends with its own requests to the WA server.
 */
public abstract class SdkInfo {
    public static final String VERSION = "GOOGLE_5.7.0";
}
