/*
 * Builds the log tag shared by the Google module: "WASDK_" followed by ModuleInfo.name.
 */
package com.wa.sdk.google;

public abstract class SdkTags {
    public static String tag = "WASDK_" + ModuleInfo.name;
}
