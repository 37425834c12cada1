/*
 * Holds a button together with the WindowManager and layout params used to show it.
 */
package com.wa.sdk.wa;

import android.view.WindowManager;
import android.widget.Button;

public final class FloatingViewHolder {
    public Button button;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
}
