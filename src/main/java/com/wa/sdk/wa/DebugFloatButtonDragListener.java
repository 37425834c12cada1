/*
 * Lets a floating debug button be dragged while still allowing plain taps to reach its click
 * handling. The position it computes is saved in preferences and applied through
 * LogcatManager.moveFloatingButtons. ACTION_DOWN records where the touch started, ACTION_MOVE
 * repositions the button, and ACTION_UP decides whether the gesture was a drag. A drag is any
 * travel over 5 px.
 */
package com.wa.sdk.wa;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.wa.sdk.wa.common.logcat.LogcatManager;

public final class DebugFloatButtonDragListener implements View.OnTouchListener {
    public final LogcatManager logger;
    public final Button button;

    /**
     * Screen-absolute coordinates at ACTION_DOWN, used only to measure how far the finger has
     * travelled.
     */
    public float downRawX;
    public float downRawY;
    /**
     * Touch offset inside the button at ACTION_DOWN, subtracted so the same point of the button
     * stays under the finger while moving.
     */
    public float downX;
    public float downY;
    /**
     * Top of the visible window frame, subtracted from raw Y so the saved position is relative to
     * the window rather than the whole screen.
     */
    public int windowTop;
    public boolean dragging;

    public DebugFloatButtonDragListener(LogcatManager logger, Button button) {
        this.downRawX = 0.0F;
        this.downRawY = 0.0F;
        this.downX = 0.0F;
        this.downY = 0.0F;
        this.windowTop = 0;
        this.dragging = false;
        this.logger = logger;
        this.button = button;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        try {
            final int thresholdPx = 5;

            switch (event.getAction()) {
                // Returning false lets the button keep its normal press and click tracking.
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = event.getX();
                    downY = event.getY();
                    Rect rect = new Rect();
                    this.button.getWindowVisibleDisplayFrame(rect);
                    windowTop = rect.top;
                    dragging = true;
                    return false;
                // A release more than 5 px away on either axis is consumed, so a drag does not
                // also fire a click; a smaller one passes through as a tap.
                case MotionEvent.ACTION_UP:
                    boolean moved = Math.abs(event.getRawX() - downRawX) > thresholdPx ||
                            Math.abs(event.getRawY() - downRawY) > thresholdPx;

                    if (moved) {
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // The first move that stays within 5 px only clears dragging and is swallowed;
                    // later moves, however small, reposition the button.
                    if (dragging && Math.abs(event.getRawX() - downRawX) < thresholdPx &&
                            Math.abs(event.getRawY() - downRawY) < thresholdPx) {
                        dragging = false;
                        return true;
                    } else {
                        // Example: rawX 300 with downX 20 gives x 280; rawY 500, downY 10 and
                        // windowTop 60 give y 430.
                        int newX = (int) (event.getRawX() - downX);
                        int newY = (int) (event.getRawY() - downY - windowTop);
                        // 跟随手指的滑动,x、y坐标根据手指的位置计算出来
                        final int buttonX = newX;
                        final int buttonY = newY;
                        logger.prefHelper.saveInt("debug_flow_button_x", buttonX);
                        logger.prefHelper.saveInt("debug_flow_button_y", buttonY);
                        LogcatManager.moveFloatingButtons(this.logger, buttonX, buttonY);
                        return true;
                    }
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
