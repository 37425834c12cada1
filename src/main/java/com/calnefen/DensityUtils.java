package com.calnefen;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen size, density and context helpers; they read the SDK's application context.
 */
public abstract class DensityUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * SdkGlobals.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** @return {width, height} in pixels */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = SdkGlobals.getContext().getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isLandscape() {
        return SdkGlobals.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The Activity that the context is or wraps, or null (an Application, for example).
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * False when the context's Activity is finishing or destroyed, so no window may be shown on it.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = getActivity(context);
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }
}
