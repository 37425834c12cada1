package com.wa.sdk.fb;

/**
 * Version label of this Facebook module; FbLogTags builds the log tag from it. Public and not
 * final.
 */
public abstract class SdkVersion {
    public static String version = "FACEBOOK_5.7.0";
}
