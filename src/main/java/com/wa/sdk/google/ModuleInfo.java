package com.wa.sdk.google;

/**
 * Name and version of this Google module; SdkTags builds the log tag from it. Public and not
 * final.
 */
public abstract class ModuleInfo {
    public static String name = "GOOGLE_5.7.0";
}
