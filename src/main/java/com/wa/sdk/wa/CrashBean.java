/*
 * Holds one crash record: sorted maps of device, app and SDK details, a timestamp, the exception
 * text and extra info, with lookups that return an empty string instead of null.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.StringUtil;

import java.util.TreeMap;

public final class CrashBean {

    /**
     * Raw TreeMaps keep keys sorted, so toString lists entries in key order; the getters cast
     * values to String, so any other value type throws ClassCastException.
     */
    public final TreeMap deviceInfo = new TreeMap();
    public final TreeMap appInfo = new TreeMap();
    public final TreeMap sdkInfo = new TreeMap();

    public long timestamp;
    public String exception = "";
    public String extInfo = "";

    public final String getAppInfoValue(String key) {
        // Checked before the lookup because a naturally ordered TreeMap throws
        // NullPointerException for a null key; a missing key also gives "", and the other two
        // getters follow the same order.
        if (StringUtil.isEmpty(key)) {
            return "";
        }

        if (appInfo.containsKey(key)) {
            return (String)appInfo.get(key);
        }

        return "";
    }

    public final String getDeviceInfoValue(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        }

        if (deviceInfo.containsKey(key)) {
            return (String)deviceInfo.get(key);
        }

        return "";
    }

    public final String getSdkInfoValue(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        }

        if (sdkInfo.containsKey(key)) {
            return (String)sdkInfo.get(key);
        }

        return "";
    }

    @Override
    public final String toString() {
        return "GhwCrashBean{" +
                "deviceInfo=" + deviceInfo +
                ", appInfo=" + appInfo +
                ", sdkInfo=" + sdkInfo +
                ", timestamp=" + timestamp +
                ", exception='" + exception + '\'' +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
