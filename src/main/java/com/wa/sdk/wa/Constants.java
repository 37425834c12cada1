/*
 * Shared SDK constants: a log tag carrying the SDK version, and the binding request path.
 */
package com.wa.sdk.wa;

public abstract class Constants {

    public static final String TAG = "WASDK_" + WASdkVersion.SDK_VER;


    public static final String BINDING_PATH = "/v4/binding.do";
}
