package com.wa.sdk.common.utils;

/**
 * String checks of the WA SDK.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null and for "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
