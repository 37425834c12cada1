/*
 * Draggable floating button added as a window over an activity. Its background is a remote image
 * loaded with Glide or a bundled drawable. It starts at the saved position, snapped to the nearer
 * side edge. After a 5 px threshold the window follows the finger. On release it animates fully
 * onto the edge and, 3 s later, half off-screen, where savePosition dims it and stores x and y.
 * Every path that calls updateViewLayout shares layoutParams, the screen bounds and isRemoved. The
 * constructor sets these through initButton only when the activity is alive; otherwise they stay
 * null or zero. A red dot is drawn unless TimeUtils.isToday accepts the stored click date.
 */
package com.wa.sdk.wa;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.TimeUtils;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class FloatingButton extends AppCompatButton implements View.OnTouchListener {

    /**
     * Remote background image. When it is empty, the bundled drawable is used instead.
     */
    public String imageUrl;
    /**
     * Set only by setDefaultBackground. Once it is non-null, applyVisualState(true) stops loading
     * the background again.
     */
    public Drawable defaultBackground = null;
    /**
     * Glide target created on the first remote load and reused by every later load of imageUrl.
     */
    public FloatingButtonTarget imageTarget = null;

    //total screen
    public int screenWidth;
    public int screenHeight;

    /**
     * Bounds derived from the screen size. An x beyond halfScreenWidth counts as the right side.
     * leftSideX and rightSideX leave half the button off-screen, and bottomSideY keeps the whole
     * button above the bottom. Example: width 1080 and button 120 give 540, -60 and 1020.
     */
    public int halfScreenWidth;
    public int leftSideX;
    public int rightSideX;
    public int bottomSideY;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * True from ACTION_DOWN until the finger first moves 5 px or more; while it is true, small
     * moves are swallowed without moving the window.
     */
    public boolean isDragging = false;
    /**
     * Kept so that a new touch can cancel a snap animation that is still running.
     */
    public ValueAnimator positionAnimator;

    /**
     * Raw touch point and window position at ACTION_DOWN; later moves are applied as offsets from
     * them.
     */
    public float touchDownX = 0, touchDownY = 0;
    public int startX = 0, startY = 0;
    /**
     * Decided once in initButton from the stored click date, and cleared by performClick.
     */
    public boolean showRedDot;
    /**
     * Loaded on the first onDraw that needs it.
     */
    public Drawable redDotDrawable;

    public WASharedPrefHelper prefHelper;
    /**
     * Receives the saved x and y each time savePosition runs.
     */
    public ProgressListener updateViewListener;
    public int halfButtonSize;
    /**
     * When set, window updates after the first addView are skipped, and the snap and cutout work
     * return early.
     */
    public boolean isRemoved;

    public FloatingButton(int buttonDimen, Activity activity, String imageUrl) {
        super(activity);

        if (WAUiUtils.isActivityAlive((Context) activity)) {
            initButton(buttonDimen, activity, imageUrl);
        }
    }

    /**
     * Sets up the size, background, red-dot state and bounds, then adds the window at the saved
     * position. After the decor view is laid out, it recomputes the bounds from the view's real
     * size and moves the window again.
     */
    public void initButton(int buttonDimen, Activity activity, String imageUrl) {
        final int buttonSize = getResources().getDimensionPixelSize(buttonDimen);
        // Half the button size is the offset used by every edge calculation.
        halfButtonSize = buttonSize / 2;
        this.imageUrl = imageUrl;

        // Clearing the background first makes applyVisualState(true) load the remote image or the
        // bundled drawable at full opacity.
        setBackground(null);
        applyVisualState(true);
        setOnTouchListener(this);

        prefHelper = WASharedPrefHelper.newInstance(activity.getApplicationContext(), "wa_sdk_config");
        if (prefHelper != null) {
            final long lastClickDate = prefHelper.getLong("sp_key_floating_button_click_date", 0);
            final boolean isTodayClicked = TimeUtils.isToday(lastClickDate);
            LogUtil.v(Constants.TAG, "FloatingButton", "check red dot - lastClickDate:" + lastClickDate + ", isTodayClicked:" + isTodayClicked);

            // The dot shows unless TimeUtils.isToday accepts the date that performClick stored.
            showRedDot = !isTodayClicked;
        }
        // isLandscape gates the cutout handling posted below and the work in adjustForCutout.
        isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        final View decorView = activity.getWindow().getDecorView();

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        final Point screenSize = new Point();
        final WindowManager manager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // These first bounds come from the display's real size. They are replaced once the decor
        // view has a measured size.
        manager.getDefaultDisplay().getRealSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        halfScreenWidth = screenSize.x / 2;
        leftSideX = -halfButtonSize;
        rightSideX = screenSize.x - halfButtonSize;
        bottomSideY = screenSize.y - halfButtonSize * 2;

        // Needs prefHelper and the bounds set just above.
        final int[] startPointArray = computeStartPosition();

        // TYPE_APPLICATION makes this an ordinary window added through the activity's
        // WindowManager. FLAG_NOT_FOCUSABLE leaves key input with the activity.
        // FLAG_LAYOUT_NO_LIMITS lets x go negative, so the button can sit half off-screen.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = buttonSize;
        layoutParams.height = buttonSize;
        layoutParams.x = startPointArray[0];
        layoutParams.y = startPointArray[1];
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // TOP | START makes x and y offsets from the top-left corner.
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        // With fullShowFlag false the button starts dimmed to 0.5.
        applyVisualState(FloatingWebManager.fullShowFlag);
        windowManager.addView(this, layoutParams);
        LogUtil.v("WASDK_BASE_5.10.0", "FloatingButton", "add floating button x:" + layoutParams.x + " , y:" + layoutParams.y + " , activity:" + activity + "  - wm:" + windowManager);

        // Runs after the decor view's layout pass, when its size and root insets are available.
        decorView.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    // Cutout handling runs in landscape only. At rotation 90 the left safe inset
                    // is kept, and at rotation 270 it is reset to 0. adjustForCutout(0) then
                    // shifts the window only when the inset is non-zero.
                    if (isLandscape && rootWindowInsets.getDisplayCutout() != null) {
                        final DisplayCutout cutout = rootWindowInsets.getDisplayCutout();
                        final int left = cutout.getSafeInsetLeft();
                        final int top = cutout.getSafeInsetTop();
                        final int right = cutout.getSafeInsetRight();
                        final int bottom = cutout.getSafeInsetBottom();
                        final int rotation = windowManager.getDefaultDisplay().getRotation();
                        if (rotation == Surface.ROTATION_90) {
                            safeInsetSize = left;
                        } else if (rotation == Surface.ROTATION_270) {
                            safeInsetSize = 0;
                        }
                        LogUtil.v(Constants.TAG, "FloatingButton", "刘海屏 Rotation(1-l,3-r):" + rotation + ", SafeSize：" + safeInsetSize + ", left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom);

                        adjustForCutout(0);
                    }

                    // On API 30 and up, the cutout and navigation bar insets are only logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        final Insets displayCutout = rootWindowInsets.getInsets(WindowInsetsCompat.Type.displayCutout());
                        final Insets navigationBar = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
                        LogUtil.v(Constants.TAG, "FloatingButton", "DecorView - displayCutout:" + displayCutout
                                + " , navigationBars:" + navigationBar
                                + ", mRightSideX:" + rightSideX + ", mBottomSideY:" + bottomSideY);
                    }
                }
            }

            // Bounds are recomputed from the decor view, which can be smaller than the real
            // display. The start position is then worked out again from the same saved values.
            final int decorViewWidth = decorView.getWidth();
            final int decorViewHeight = decorView.getHeight();
            screenWidth = decorViewWidth;
            screenHeight = decorViewHeight;
            halfScreenWidth = decorViewWidth / 2;
            leftSideX = -halfButtonSize;
            rightSideX = decorViewWidth - halfButtonSize;
            bottomSideY = decorViewHeight - halfButtonSize * 2;

            // The new position is applied only if the button was not removed before this post ran.
            final int[] decorViewPointArray = computeStartPosition();
            //next frame
            if (!isRemoved) {
                layoutParams.x = decorViewPointArray[0];
                layoutParams.y = decorViewPointArray[1];
                windowManager.updateViewLayout(this, layoutParams);
                LogUtil.v(Constants.TAG, "FloatingButton", "update start position x:" + decorViewPointArray[0] + " , y:" + decorViewPointArray[1]);
            }
        });
    }

    /**
     * Snaps the saved x to the side it is nearer to and clamps y to [0, bottomSideY]. With nothing
     * saved it starts at the left edge, vertically centred. isShowFull moves x halfButtonSize inward.
     */
    public int[] computeStartPosition() {
        final int defaultPositionX = -halfButtonSize;
        // The default y centres the button vertically: height 2340 and button 120 give 1110.
        final int defaultPositionY = screenHeight / 2 - halfButtonSize;
        final int x = prefHelper.getInt("sp_key_floating_web_x", defaultPositionX);
        final int y = prefHelper.getInt("sp_key_floating_web_y", defaultPositionY);
        final boolean isShowFull = FloatingWebManager.fullShowFlag;
        // Example with width 1080 and button 120: a saved x of 700 is above 540, so x becomes
        // 1020, or 960 when fullShowFlag is set. A saved x of exactly 540 is not greater, so the
        // button goes left.
        final int startX = x > halfScreenWidth ? rightSideX - (isShowFull ? halfButtonSize : 0) : leftSideX + (isShowFull ? halfButtonSize : 0);
        // A saved y of -30 becomes 0, and 2400 is cut to bottomSideY, which is 2220 for height
        // 2340.
        final int startY = y < 0 ? 0 : Math.min(y, bottomSideY);
        final int[] startPointArray = new int[]{startX, startY};

        LogUtil.v(Constants.TAG, "FloatingButton", "起点, x:" + startPointArray[0] + ", y:" + startPointArray[1]
                + ", remember x:" + x + ", y:" + y + ", isShowFull:" + isShowFull + " - " + getContext()
                + "\n Activity width:" + screenWidth + ", height:" + screenHeight + " , mLeftSideX:" + leftSideX + " , mRightSideX:" + rightSideX + ", mBottomSideY:" + bottomSideY);
        return startPointArray;
    }

    /**
     * Restarts the 3 s timer. Removing the pending runnable first means only the latest call
     * fires.
     */
    public void scheduleAutoHide() {
        removeCallbacks(snapToEdgeRunnable);
        postDelayed(snapToEdgeRunnable, 3000L);
    }

    /**
     * Moves the button to the half-hidden edge on its side, keeping y, and saves the position when
     * it gets there. If it is already there, it saves at once.
     */
    public final Runnable snapToEdgeRunnable = () -> {
        if (isRemoved) {
            return;
        }
        final int targetX = layoutParams.x > halfScreenWidth
                ? rightSideX
                : leftSideX;
        if (layoutParams.x == targetX) {
            savePosition();
            return;
        }

        animateTo(targetX, layoutParams.y, FloatingButton.this::savePosition);
    };

    /**
     * Picks one of two bundled drawables by the publisher alias in the online client parameters
     * and records it as defaultBackground. Any exception is logged and the background is left as
     * it was.
     */
    public void setDefaultBackground() {
        try {
            final Drawable drawable;
            final WASdkOnlineParameter onlineParam = WASdkOnlineParameter.getInstance();
            final boolean redActivityIcon = TextUtils.equals("f5", onlineParam.getClientParameter().getPublisherAlias());
            if (redActivityIcon) {
                drawable = AppCompatResources.getDrawable(getContext(), R.drawable.wa_sdk_ic_r2_floating);
            } else {
                drawable = AppCompatResources.getDrawable(getContext(), R.drawable.wa_sdk_ic_floating);
            }
            this.defaultBackground = drawable;
            setBackground(drawable);
            LogUtil.v(Constants.TAG, "FloatingButton", "setDefaultBackground isR2:" + redActivityIcon);
        } catch (Exception e) {
            LogUtil.w(Constants.TAG, "FloatingButton", "setDefaultBackground error：" + LogUtil.getStackTrace(e));
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showRedDot) {
            return;
        }

        try {
            if (redDotDrawable == null) {
                redDotDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.wa_sdk_red_dot);
            }

            if (redDotDrawable != null && layoutParams != null) {
                int width = redDotDrawable.getIntrinsicWidth();
                int margin = WAUiUtils.dp2px(4.0f);
                // The dot goes on the side facing the screen centre, 4 dp from the top and the
                // side: the left corner when the button is on the right half, the right corner
                // otherwise.
                int x = layoutParams.x > halfScreenWidth ? margin : getWidth() - width - margin;
                // The intrinsic width is used for both sides, so the dot is drawn square.
                redDotDrawable.setBounds(x, margin, x + width, margin + width);
                redDotDrawable.draw(canvas);
            }
        } catch (Exception e) {
            LogUtil.w(Constants.TAG, "FloatingButton", "draw red dot error:" + LogUtil.getStackTrace(e));
        }
    }

    /**
     * Returning true keeps the event from the button's own touch handling. ACTION_DOWN returns
     * false, so that handling still starts a press.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    isDragging = true;
                    removeCallbacks(snapToEdgeRunnable);
                    if (positionAnimator != null && positionAnimator.isRunning()) {
                        positionAnimator.cancel();
                    }
                    applyVisualState(true);
                    return false;

                case MotionEvent.ACTION_MOVE:
                    // Example: down at raw x 300. A move to 303 is swallowed, and a move to 310
                    // ends the dead zone and sets x to startX + 10. After that every move follows
                    // the finger, even moves back inside 5 px.
                    final boolean isSlightShiftX = Math.abs(event.getRawX() - touchDownX) < 5.0f;
                    final boolean isSlightShiftY = Math.abs(event.getRawY() - touchDownY) < 5.0f;

                    if (isDragging && isSlightShiftX && isSlightShiftY) {
                        return true;
                    }
                    isDragging = false;

                    final int actualDeltaX = (int) (event.getRawX() - touchDownX);
                    final int actualDeltaY = (int) (event.getRawY() - touchDownY);
                    // Nothing is clamped here. The window may be dragged past any edge and is
                    // brought back on release.
                    this.layoutParams.x = startX + actualDeltaX;
                    this.layoutParams.y = startY + actualDeltaY;
                    if (!isRemoved) {
                        windowManager.updateViewLayout(this, layoutParams);
                    } else {
                        LogUtil.w(Constants.TAG, "FloatingButton", "no need update - move action, mIsRemove:" + isRemoved);
                    }
                    return true;

                case MotionEvent.ACTION_UP:
                    // A release more than 5 px from the down point is consumed, so no click fires
                    // after a drag. A smaller one falls through to the view's click handling,
                    // which calls performClick.
                    final boolean isSlightShiftXUp = Math.abs(event.getRawX() - touchDownX) > 5.0f;
                    final boolean isSlightShiftYUp = Math.abs(event.getRawY() - touchDownY) > 5.0f;
                    final boolean isPerformClick = isSlightShiftXUp || isSlightShiftYUp;
                    // These targets are the half-hidden positions. If the window already sits
                    // there with y in range, it is only saved; otherwise snapToEdge brings it
                    // fully onto the edge.
                    final int finalX = this.layoutParams.x > halfScreenWidth
                            ? rightSideX
                            : leftSideX;
                    final int finalY = this.layoutParams.y < 0
                            ? 0
                            : Math.min(this.layoutParams.y, bottomSideY);

                    if (this.layoutParams.x == finalX && this.layoutParams.y == finalY) {
                        savePosition();
                        return isPerformClick;
                    }
                    snapToEdge();
                    return isPerformClick;
            }
        } catch (Exception e) {
            LogUtil.w(Constants.TAG, "FloatingButton onTouch Error:" + e);
        }
        // Any other action, and any exception, leaves the event to the view.
        return false;
    }

    /**
     * Animates to the fully visible position on the nearer side, with y clamped to [0,
     * bottomSideY], then starts the 3 s auto-hide. Example: width 1080 and button 120, released at
     * x 700, y -40, gives target 960, 0. Three seconds later the runnable moves it to 1020.
     */
    public void snapToEdge() {
        final int finalY = this.layoutParams.y < 0
                ? 0
                : Math.min(this.layoutParams.y, bottomSideY);
        final int finalX = this.layoutParams.x > halfScreenWidth
                ? rightSideX - halfButtonSize
                : leftSideX + halfButtonSize;

        if (this.layoutParams.x == finalX && this.layoutParams.y == finalY) {
            scheduleAutoHide();
            return;
        }

        animateTo(finalX, finalY, FloatingButton.this::scheduleAutoHide);
    }

    /**
     * Stores the current time as the click date that initButton checks, and hides the red dot at
     * once by redrawing.
     */
    @Override
    public boolean performClick() {
        if (prefHelper != null) {
            final long clickDate = System.currentTimeMillis();
            prefHelper.saveLong("sp_key_floating_button_click_date", clickDate);

            LogUtil.v(Constants.TAG, "FloatingButton", "user click floating button, update click date:" + clickDate);
        }

        if (showRedDot) {
            showRedDot = false;
            invalidate();
        }

        return super.performClick();
    }

    public void setUpdateViewListener(ProgressListener updateViewListener) {
        this.updateViewListener = updateViewListener;
    }

    public boolean isLandscape;
    public int safeInsetSize;

    /**
     * In landscape, shifts the window away from a cutout with a horizontal margin, given as a
     * fraction of screenWidth. Does nothing when not in landscape or when safeInsetSize is 0.
     */
    public void adjustForCutout(int delayedMillis) {
        if (!isLandscape || safeInsetSize == 0) {
            return;
        }

        postDelayed(() -> {
            if (isRemoved) {
                LogUtil.w(Constants.TAG, "FloatingButton", "无需更新刘海屏适配" + ", mIsRemove:" + isRemoved);
                return;
            }

            final int rotation = windowManager.getDefaultDisplay().getRotation();
            final float horizontalMargin;
            if (rotation == Surface.ROTATION_90) {
                // Example: inset 90 and width 1800 give -0.05. The float cast avoids integer
                // division, which would give 0.
                horizontalMargin = (float) -safeInsetSize / screenWidth;
            } else {
                // Other rotations clear any earlier margin.
                horizontalMargin = 0;
            }
            layoutParams.horizontalMargin = horizontalMargin;
            windowManager.updateViewLayout(this, layoutParams);

            LogUtil.v(Constants.TAG, "FloatingButton", "更新刘海屏适配 " + getContext() + " , safe:" + safeInsetSize
                    + ", width:" + screenWidth
                    + ", horizontalMargin:" + layoutParams.horizontalMargin
                    + ", rotation:" + rotation);
        }, delayedMillis);
    }

    /**
     * Animates x over 250 ms. If y changes, it moves linearly by elapsed play time, capped at the
     * target. onEnd runs from the update whose animated value equals targetX, which is the final
     * frame.
     */
    public void animateTo(int targetX, int targetY, Runnable onEnd) {
        final int originY = layoutParams.y;
        positionAnimator = ValueAnimator.ofFloat(this.layoutParams.x, targetX);
        positionAnimator.setDuration(250);
        positionAnimator.addUpdateListener(animation -> {
            this.layoutParams.x = Math.round((Float) animation.getAnimatedValue());
            if (originY != targetY) {
                // Example: from y -40 to 0, at 125 ms y is -40 + 0.5 * 40 = -20.
                this.layoutParams.y = (int) (originY + Math.min(1f, animation.getCurrentPlayTime() / 250f) * (targetY - originY));
            }
            if (!isRemoved) {
                windowManager.updateViewLayout(this, layoutParams);
            } else {
                LogUtil.w(Constants.TAG, "FloatingButton", "no need update - up action finish anim, mIsRemove:" + isRemoved);
            }

            if ((Float) animation.getAnimatedValue() == targetX) {
                LogUtil.v(Constants.TAG, "FloatingButton", " move finish, targetX:" + targetX + ", targetY:" + targetY);

                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        positionAnimator.start();
    }

    /**
     * Dims the button to half opacity, writes x and y to the keys that computeStartPosition reads,
     * and reports them to updateViewListener.
     */
    public void savePosition() {
        setAlpha(0.5f);

        int x = layoutParams.x;
        int y = layoutParams.y;
        prefHelper.saveInt("sp_key_floating_web_x", x);
        prefHelper.saveInt("sp_key_floating_web_y", y);
        if (updateViewListener != null) {
            updateViewListener.onProgress(x, y);
        }
    }

    /**
     * false only dims the button to 0.5. true restores full opacity and, while no default drawable
     * is set, loads the background: the bundled drawable when imageUrl is empty, otherwise a Glide
     * load into the shared target. That load is issued again on each such call.
     */
    public void applyVisualState(boolean isExpandedState) {
        if (!isExpandedState) {
            setAlpha(0.5f);
            return;
        }

        setAlpha(1f);
        if (defaultBackground != null) {
            return;
        }

        final String urlRemote = imageUrl;
        if (TextUtils.isEmpty(urlRemote)) {
            setDefaultBackground();

        } else {
            if (imageTarget == null) {
                imageTarget = new FloatingButtonTarget(this, this, urlRemote);
            }
            Glide.with(this).load(urlRemote).into(imageTarget);
            LogUtil.v(Constants.TAG, "FloatingButton", "load background: " + urlRemote);
        }
    }

}
