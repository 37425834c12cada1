package com.wa.sdk.common.utils;

import android.util.Log;

/**
 * The WA SDK's log: debug, verbose and info lines only in debug mode; warnings and errors always.
 */
public final class LogUtil {

    private static boolean sDebugMode;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static void v(String tag, String msg) {
        if (sDebugMode) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebugMode) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sDebugMode) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** The three-argument forms name the module that logs: "[module] msg". */
    public static void v(String tag, String module, String msg) {
        v(tag, "[" + module + "] " + msg);
    }

    public static void d(String tag, String module, String msg) {
        d(tag, "[" + module + "] " + msg);
    }

    public static void i(String tag, String module, String msg) {
        i(tag, "[" + module + "] " + msg);
    }

    public static void w(String tag, String module, String msg) {
        w(tag, "[" + module + "] " + msg);
    }

    public static void e(String tag, String module, String msg) {
        e(tag, "[" + module + "] " + msg);
    }

    /** Logs text longer than one log line can hold in pieces. */
    public static void logLarge(String tag, String msg) {
        for (int start = 0; start < msg.length(); start += 3000) {
            d(tag, msg.substring(start, Math.min(msg.length(), start + 3000)));
        }
    }

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
