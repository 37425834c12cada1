/*
 * Shows a splash screen built in code, holding one stretched image on a white background. After a
 * delay it opens the game's launch activity by class name and finishes the splash activity.
 * Orientation string, launch class name and delay come from setters and should be set before
 * showSplash. The extra string and the full-screen flag are only stored and exposed here.
 */
package com.calnefen.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnefen.AppUtils;

public abstract class UWAbsSplashPlugin {

    protected Context mContext;
    private String mExtra;
    /**
     * Defaults to "1"; nothing in this class reads it.
     */
    private String mIsFullScreen = "1";
    private String mScreenOrientationString;
    private String mGameLaunchActivityString;
    /**
     * Splash duration in milliseconds before the game activity opens.
     */
    private long mDelayTime = 2000;

    public UWAbsSplashPlugin(Context context) {
        mContext = context;
    }

    public void showSplash(final Activity activity) {
        int res_id;
        // Any value other than "0", including null, picks the portrait image.
        if ("0".equals(mScreenOrientationString)) {    //  0 -> 横屏
            res_id = getResId("wa_img_splash_land", "drawable", mContext);
        } else {
            res_id = getResId("wa_img_splash_port", "drawable", mContext);
        }

        RelativeLayout rl = new RelativeLayout(activity);
        rl.setBackgroundColor(Color.WHITE);

        ImageView iv = new ImageView(activity);
        // FIT_XY stretches the image to fill the screen without keeping its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(res_id);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        rl.addView(iv, layoutParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        activity.setContentView(rl, params);

        // The no-argument Handler binds to the calling thread's Looper, so showSplash must run on
        // a thread that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> startGameLaunchActivity(activity), mDelayTime);
    }

    /**
     * A null activity does nothing. Otherwise the splash activity is finished whether or not the
     * launch succeeded.
     */
    public void startGameLaunchActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        startGameLaunchActivityInner(activity);
        activity.finish();

    }

    private void startGameLaunchActivityInner(Activity activity) {
        String gameLaunchActivity = getGameLaunchActivityString();
        // A null or empty class name skips the launch. Exceptions such as a class that isn't found
        // are printed, not rethrown.
        if (!TextUtils.isEmpty(gameLaunchActivity)) {
            try {
                Class<?> launchActivityClass = Class.forName(gameLaunchActivity);
                Intent intent = new Intent(activity, launchActivityClass);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Protected so a subclass can change how drawables are resolved; the default looks them up by
     * name through AppUtils.
     */
    protected int getResId(String name, String resid, Context context) {
        return AppUtils.getResourceId(name, resid, context);
    }

    public String getGameLaunchActivityString() {
        return mGameLaunchActivityString;
    }

    public void setGameLaunchActivityString(String gameLaunchActivityString) {
        this.mGameLaunchActivityString = gameLaunchActivityString;
    }

    public long getDelayTime() {
        return mDelayTime;
    }

    public void setDelayTime(long delayTime) {
        this.mDelayTime = delayTime;
    }

    public String getIsFullScreen() {
        return mIsFullScreen;
    }

    public void setIsFullScreen(String isFullScreen) {
        this.mIsFullScreen = isFullScreen;
    }

    public String getScreenOrientationString() {
        return mScreenOrientationString;
    }

    public void setScreenOrientationString(String screenOrientationString) {
        this.mScreenOrientationString = screenOrientationString;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    public Context getContext() {
        return mContext;
    }
}
