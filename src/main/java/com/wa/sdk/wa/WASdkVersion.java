package com.wa.sdk.wa;

@SuppressWarnings({"WeakerAccess", "unused"})
public class WASdkVersion {

    public static final String BUILD = "5.10.0";
    // Sent as sdkVer and also placed in the sandbox payment signature, so both always see the same
    // value.
    public static String SDK_VER = "WINGA_" + BUILD;
}
