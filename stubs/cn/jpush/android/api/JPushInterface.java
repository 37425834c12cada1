// Stand-in for JPush's JPushInterface (Jiguang push SDK), members this project calls only.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the push SDK. No push server is reached here: init only records that the app
 * started the SDK and gives it a registration id of its own, and onResume/onPause track whether one of its screens is in front (the SDK's
 * usage statistics). Debug mode logs each call.
 */
public final class JPushInterface {

    private static final String TAG = "JPush";

    private static boolean debugMode;
    private static Context appContext;
    private static boolean resumed;
    private static String registrationId = "";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        if (registrationId.isEmpty()) {
            registrationId = Long.toHexString(new java.util.Random().nextLong() >>> 1);
        }
        log("init " + appContext.getPackageName());
    }

    /**
     * The id the push server knows this install by: "" until init.
     */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    public static synchronized void onResume(Context context) {
        resumed = true;
        log("onResume " + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        resumed = false;
        log("onPause " + context.getClass().getName());
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
