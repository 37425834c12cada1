/*
 * Log tag shared by this module, built from the SDK version string.
 */
package com.wa.sdk.fb;

public abstract class FbLogTags {
    public static String logTag = "WASDK_" + SdkVersion.version;
}
