/*
 * Holds this module's version label as a public, mutable static string.
 */
package com.wa.sdk.admob;

public abstract class AdmobVersion {
    public static String version = "ADMOB_5.7.0";
}
