package com.wa.sdk.common.utils;

import com.wa.sdk.core.WASdkProperties;

/**
 * Help for the game's (CP's) integration work: in debug mode it tells the developer about
 * integration mistakes, in release builds it only logs them.
 */
public final class WACPHelper {

    private static final String TAG = "WASDK_BASE_5.10.0";

    private WACPHelper() {
    }

    /** The integration mistakes that crash reports. */
    public enum IntegrationError {
        ConsentActivityError("The consent (CMP) module needs the game's Activity to be a FragmentActivity");

        private final String message;

        IntegrationError(String message) {
            this.message = message;
        }
    }

    public static boolean isDebugMode() {
        return WASdkProperties.getInstance().isDebugMode();
    }

    /** In debug mode the tip is logged and shown as a long toast. */
    public static void tipsDebug(String tips) {
        if (!isDebugMode()) {
            return;
        }
        LogUtil.w(TAG, "CPHelper", tips);
        ToastUtils.showLongToast(tips);
    }

    /**
     * Always logged; in debug mode it throws, so that the mistake cannot go unnoticed during
     * integration.
     */
    public static void crash(IntegrationError error) {
        LogUtil.e(TAG, "CPHelper", "Integration error " + error + ": " + error.message);
        if (isDebugMode()) {
            throw new IllegalStateException("WA SDK integration error " + error + ": " + error.message);
        }
    }
}
