/*
 * Shows short or long toasts from any thread. show resolves an application context, either from
 * the context passed in or from WASdkProperties. It shows the toast at once on the main thread and
 * otherwise posts it to a handler bound to the main looper. When no context can be found, nothing
 * is shown.
 */
package com.wa.sdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.wa.sdk.core.WASdkProperties;

/**
 * Toasts of the WA SDK, shown on the main thread. Without a context they use the SDK's
 * application context.
 */
public final class ToastUtils {

    /**
     * Bound to the main looper, so posts from background threads always run where toasts can be
     * shown.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShortToast(String text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    /**
     * Without a context, the text is looked up on the SDK's application context. When that context
     * is not yet set, the call returns quietly.
     */
    public static void showShortToast(int resId) {
        Context app = appContext();
        if (app == null) {
            return;
        }
        show(null, app.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        // The context is used directly to look up the string, so it must be non-null here, unlike
        // in the String overloads.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(null, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        Context app = appContext();
        if (app == null) {
            return;
        }
        show(null, app.getString(resId), Toast.LENGTH_LONG);
    }

    private static Context appContext() {
        return WASdkProperties.getInstance().getApplicationContext();
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        // Switches to the application context, so a queued toast keeps no reference to an
        // activity.
        final Context target = context != null ? context.getApplicationContext() : appContext();
        if (target == null) {
            return;
        }
        // On the main thread the toast is shown directly; from any other thread it waits for the
        // main loop.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(target, text, duration).show();
        } else {
            MAIN_HANDLER.post(() -> Toast.makeText(target, text, duration).show());
        }
    }
}
