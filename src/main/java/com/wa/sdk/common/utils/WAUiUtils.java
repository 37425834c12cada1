package com.wa.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.wa.sdk.core.WASdkProperties;

/**
 * UI helpers of the WA SDK: the Activity behind a context, sizes, strings, orientation and
 * full-screen windows.
 */
public final class WAUiUtils {

    private WAUiUtils() {
    }

    /** Receives the window's insets (system bars and display cutout) in pixels. */
    public interface InsetsListener {

        void onInsets(int left, int top, int right, int bottom);
    }

    /** Uses the system's display density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** A string of the SDK's application context. */
    public static String getString(int resId) {
        return WASdkProperties.getInstance().getApplicationContext().getString(resId);
    }

    public static boolean isLandscapeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The Activity the context is or wraps, or null (an Application, for example). */
    public static Activity getActivityByContextIgnoreAlive(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** As getActivityByContextIgnoreAlive, but null when that Activity is finishing or destroyed. */
    public static Activity getActivityByContext(Context context) {
        Activity activity = getActivityByContextIgnoreAlive(context);
        return isAlive(activity) ? activity : null;
    }

    /** True when the context belongs to an Activity that is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Context context) {
        return isAlive(getActivityByContextIgnoreAlive(context));
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Lets the activity's content draw behind the system bars and the display cutout, with
     * transparent bars. Call it before setContentView.
     */
    public static void enableEdge2Edge(Activity activity) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * Makes the window full screen: content behind the system bars, which are hidden until the
     * user swipes them in. The listener, if any, gets the insets still covering the window (the
     * cutout, or bars that show) each time they change, to keep views clear of them.
     */
    public static void setInsetsFullScreen(Window window, final InsetsListener listener) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
        if (controller != null) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        if (listener != null) {
            ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                        | WindowInsetsCompat.Type.displayCutout());
                listener.onInsets(bars.left, bars.top, bars.right, bars.bottom);
                return ViewCompat.onApplyWindowInsets(v, insets);
            });
        }
    }
}
