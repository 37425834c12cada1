/*
 * A plain holder that WAUtil.getAPKInfo fills through the setters with what it reads from an apk
 * file.
 */
package com.wa.sdk.common.bean;

import android.content.pm.Signature;

import java.util.Arrays;

/**
 * What WAUtil.getAPKInfo reads from an apk file: its signatures, package name and version.
 */
public class WAApkInfo {
    private Signature[] signatures;
    private String packageName;
    /**
     * Stays 0 until setVersionCode is called.
     */
    private int versionCode;
    private String versionName;

    public Signature[] getSignatures() {
        return signatures;
    }

    public void setSignatures(Signature[] signatures) {
        this.signatures = signatures;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for unset signatures; otherwise it lists each Signature in
        // turn.
        return "WAApkInfo{signatures=" + Arrays.toString(signatures) + ", packageName='" + packageName
                + "', versionCode=" + versionCode + ", versionName='" + versionName + "'}";
    }
}
