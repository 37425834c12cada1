/*
 * Supplies the log tag that every logging call in this package passes to LogUtil.
 */
package com.wa.sdk.admob;

public abstract class AdConstants {
    public static String TAG = "WASDK_" + AdmobVersion.version;
}
