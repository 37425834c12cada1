/*
 * Shows toasts with SdkGlobals.getContext() as the context, wrapping the makeText and show calls
 * in a task passed to MainThreadRunner.run.
 */
package com.calnefen;

import android.widget.Toast;

/**
 * Toast 工具，在主线程显示
 */
public abstract class ToastUtil {

    /**
     * 显示一个长Toast
     */
    public static void showLongToast(String content) {
        showToast(content, Toast.LENGTH_LONG);
    }

    /**
     * 显示一个短Toast
     */
    public static void showShortToast(String content) {
        showToast(content, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一个Toast
     */
    private static void showToast(final String content, final int duration) {
        // The lambda captures content and duration, which is why both parameters are final.
        MainThreadRunner.run(() ->
                Toast.makeText(SdkGlobals.getContext(), content, duration).show());
    }
}
