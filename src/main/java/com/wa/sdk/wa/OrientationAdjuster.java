/*
 * Resizes the login success dialog when the configuration orientation changes. Sensor callbacks
 * arrive often, so it stores the last configuration orientation and only re-lays the window when
 * that value differs.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;

public final class OrientationAdjuster extends OrientationEventListener {
    public final LoginSuccessDialog dialog;
    public int orientation;

    public OrientationAdjuster(LoginSuccessDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        // Starts from the configuration orientation, not a sensor angle, so the first callback in
        // the same orientation does nothing.
        orientation = dialog.getContext().getResources().getConfiguration().orientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The sensor angle argument is ignored; only the resource configuration decides.
        if (this.orientation != dialog.getContext().getResources().getConfiguration().orientation) {
            this.orientation = dialog.getContext().getResources().getConfiguration().orientation;
            Dialog dia = this.dialog;
            Window dialogWindow = dia.getWindow();
            if (dialogWindow != null) {
                // 获取屏幕的宽度
                int width = dia.getContext().getResources().getDisplayMetrics().widthPixels;

                // 获取 Dialog 当前布局参数
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait uses four fifths of the screen width and landscape two thirds. A
                    // 1080 pixel wide screen gives 864 pixels in portrait, and a 2400 pixel wide
                    // one gives 1600 in landscape.
                    layoutParams.width = width * 4 / 5;
                } else {
                    layoutParams.width = width * 2 / 3;
                }
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.TOP;
                // 应用新的布局参数
                dialogWindow.setAttributes(layoutParams);
            }
        }
    }
}
