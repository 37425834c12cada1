package com.wa.sdk.wa;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.wa.sdk.common.utils.LogUtil;

import java.util.Map;

/**
 * Watches the device turning while the game runs in sensor landscape. When the display rotation
 * changes (landscape to reverse landscape or back), each floating button redoes its cutout
 * margin, since the cutout moves to the other side.
 */
public final class FloatingWebOrientationListener extends OrientationEventListener {

    /** Lets the display finish rotating before the buttons read the new rotation. */
    private static final int ADJUST_DELAY_MILLIS = 500;

    public final FloatingWebManager manager;
    public final WindowManager windowManager;

    public FloatingWebOrientationListener(FloatingWebManager manager, Context context) {
        super(context);
        this.manager = manager;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Called for every sensor angle; only a change of the display rotation does work.
        if (orientation == ORIENTATION_UNKNOWN || windowManager == null) {
            return;
        }
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (rotation == manager.lastOrientation) {
            return;
        }
        manager.lastOrientation = rotation;
        LogUtil.v(Constants.TAG, "FloatingWebManager", "display rotation changed:" + rotation);
        for (Map.Entry<String, FloatingButton> entry : manager.buttonEntries.entrySet()) {
            entry.getValue().adjustForCutout(ADJUST_DELAY_MILLIS);
        }
    }
}
