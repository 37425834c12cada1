/*
 * Shows a full-screen floating web page that borrows a WebView from FloatingWebPreloader when
 * created and hands it back in onDestroy. A static IS_SHOWING flag makes startActivity refuse a
 * second launch while one is open. For open types 0 and 1, a delayed handler message 100 is
 * scheduled for 10 seconds and dropped on the first touch. Opening, closing and a changed
 * do-not-remind choice are each tracked as events.
 */
package com.wa.sdk.wa.user.floating;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.FloatingBackPressCallback;
import com.wa.sdk.wa.FloatingWebCloseHandler;
import com.wa.sdk.wa.FloatingWebPreloader;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;

public class WAFloatingWebActivity extends BaseActivity {

    /**
     * Static, so it is shared across instances. It is set in onCreate and cleared in onDestroy,
     * and startActivity returns false while it is true.
     */
    public static boolean IS_SHOWING;
    /**
     * Set when the WebView is attached. It is cleared on destroy only when it still points to this
     * instance.
     */
    public static WAFloatingWebActivity currentInstance;

    /**
     * Returns true after launching, or false with a warning when a page is already showing.
     * NEW_TASK is set on the launch intent.
     */
    public static boolean startActivity(Activity activity, int openType) {
        if (IS_SHOWING) {
            LogUtil.w(Constants.TAG, "FloatingWebActivity", "WAFloatingWebActivity is showing , it will not show again.");
            return false;
        }
        Intent intent = new Intent(activity, WAFloatingWebActivity.class);
        intent.putExtra("OpenType", openType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.wa_sdk_anim_in_from_left, R.anim.wa_sdk_anim_out_to_left);
        return true;
    }

    /**
     * Taken from the "OpenType" extra, defaulting to 2. Values 0 and 1 schedule the timed message,
     * and 1 also hides the do-not-remind row.
     */
    public int openType;
    public WebView webView;
    public ProgressBar progressBar;
    public ImageView backButton;

    /**
     * Bound to the main looper. Message 100 is posted in onCreate and removed in
     * dispatchTouchEvent.
     */
    public final FloatingWebCloseHandler handler = new FloatingWebCloseHandler(this, Looper.getMainLooper());
    public WASharedPrefHelper sharedPrefHelper;
    /**
     * Milliseconds at creation, used to compute the visible duration in closeFloatingPage.
     */
    public long startTime;
    /**
     * The stored preference as it was at open. onDestroy compares it with the current value.
     */
    public boolean doNotRemind;

    /**
     * Steps back only within web history. With no history the click does nothing and the page
     * stays open.
     */
    public final void onBackClick(View v) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the user interacts with the page within a certain period of time after opening (i.e., the initial auto-close timer has not been reached),
        // cancel the timer to prevent the page from automatically closing.
        if ((openType == 1 || openType == 0) && handler.hasMessages(100)) {
            LogUtil.d(Constants.TAG, "FloatingWebActivity", "取消自动关闭");
            handler.removeMessages(100);
        }
        return super.dispatchTouchEvent(ev);
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data, @NonNull ComponentCaller caller) {
        super.onActivityResult(requestCode, resultCode, data, caller);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first and the proxy is then always called, so both see every result, unlike
        // the account activity.
        WACommonProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate and before the layout is inflated.
        WAUiUtils.enableEdge2Edge(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wa_floating_web);
        //Track 发起
        startTime = System.currentTimeMillis();
        new WAEvent.Builder()
                .setDefaultEventName("ghw_floating_page_open_web_activity")
                .build().track(this);
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        //设置方向
        boolean isDeviceLandscape = WAUiUtils.isLandscapeOrientation(this);
        boolean isRemoteLandscape = clientParameter.getLandscapeGameFloatingDirection() == 1;
        // Landscape is requested only when both the device and the remote parameter agree. For
        // example, a landscape device with a remote value of 0 is forced to portrait.
        boolean isLandscape = isDeviceLandscape && isRemoteLandscape;
        // On API level 26 (O) no orientation is requested at all.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LogUtil.d(Constants.TAG, "FloatingWebActivity", "setup orientation :" + (isLandscape ? "landscape" : "portrait") + " , device:" + isDeviceLandscape + " , remote:" + isRemoteLandscape);
        }
        //返回事件
        getOnBackPressedDispatcher().addCallback(this, new FloatingBackPressCallback(this));
        WAUiUtils.setInsetsFullScreen(getWindow(), null);
        //设置Activity的宽高
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Set before the intent check, so the early close below still leads to onDestroy resetting
        // it.
        IS_SHOWING = true;
        //自动刷新的开关配置
        sharedPrefHelper = WASharedPrefHelper.newInstance(this, "wa_sdk_config");
        String autoRefreshSwitch = sharedPrefHelper.getString("sp_key_floating_page_refresh_auto_open", "");
        // Copies the page refresh switch into a local key, storing an empty string when none was
        // saved.
        sharedPrefHelper.saveString("sp_key_floating_local_refresh_auto_open", autoRefreshSwitch);
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.e(Constants.TAG, "FloatingWebActivity", "init error: intent is null.");
            // Close type 3 marks an initialization failure; the close button and the side area use
            // 0.
            closeFloatingPage(3);
            return;
        }
        // Read before the init calls because initCheckBoxNotRemind checks it.
        openType = intent.getIntExtra("OpenType", 2);
        initTitleView();
        initProgressBar();
        initCheckBoxNotRemind();
        // The title view and progress bar must be initialized first, since initWebView sets
        // backButton and progressBar from the borrowed WebView's state.
        initWebView((ViewGroup) findViewById(R.id.wa_sdk_webview_container));
        if (openType == 1 || openType == 0) {
            // 10000 ms, which is 10 seconds.
            handler.sendEmptyMessageDelayed(100, 10000L);
        }
    }

    private void initTitleView() {
        ImageView closeButton = findViewById(R.id.wa_sdk_iv_close);
        closeButton.setOnClickListener(view -> closeFloatingPage(0));
        backButton = findViewById(R.id.wa_sdk_iv_back);
        backButton.setOnClickListener(this::onBackClick);
        backButton.setVisibility(View.GONE);
        TextView titleText = findViewById(R.id.wa_sdk_tv_title);
        // Tapping the area beside the page closes it the same way as the close button.
        findViewById(R.id.wa_sdk_view_side).setOnClickListener(v -> closeFloatingPage(0));
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.wa_sdk_progress);
    }

    private void initCheckBoxNotRemind() {
        CheckBox checkBox = findViewById(R.id.cb_not_remind);
        doNotRemind = sharedPrefHelper.getBoolean("sp_key_floating_do_not_remind", false);
        checkBox.setChecked(doNotRemind);
        // Each toggle is saved immediately; doNotRemind keeps the value from open for the
        // comparison in onDestroy.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> sharedPrefHelper.saveBoolean("sp_key_floating_do_not_remind", isChecked));
        View layoutView = findViewById(R.id.ll_not_remind);
        // Clicking anywhere on the row flips the box, which triggers the save listener.
        layoutView.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
        if (openType == 1) {
            layoutView.setVisibility(View.GONE);
        }
    }

    private void initWebView(ViewGroup viewGroup) {
        currentInstance = this;

        // The same WebView is detached again in onDestroy.
        webView = FloatingWebPreloader.getInstance().attachToActivity(this, viewGroup);

        int progress = webView.getProgress();
        // The bar reflects a load already in progress. For example, progress 45 shows the bar at
        // 45, while 100 hides it.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(progress);
        // Shown only when the preloaded page already has history to go back to.
        backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onDestroy() {
        boolean currentDoNotRemind = sharedPrefHelper.getBoolean("sp_key_floating_do_not_remind", false);
        // An event is sent only when the value differs from open, so toggling twice back to the
        // original sends nothing.
        if (doNotRemind != currentDoNotRemind) {
            LogUtil.d(Constants.TAG, "WAFloatingHelper", "track UpdateNotRemind: " + (currentDoNotRemind ? 1 : 0));
            new WAEvent.Builder()
                    .setDefaultEventName("ghw_floating_page_update_not_remind")
                    .addDefaultEventValue("nrstatus", (currentDoNotRemind ? 1 : 0))
                    .build().track(this);
        }
        super.onDestroy();
        // The WebView is released after super.onDestroy.
        FloatingWebPreloader.getInstance().detachWebView();
        // Guards against clearing a reference a newer instance has already set.
        if (currentInstance == WAFloatingWebActivity.this) {
            currentInstance = null;
        }
        IS_SHOWING = false;
    }

    public final void closeFloatingPage(int closeType) {
        //Track 关闭
        long totalTime = System.currentTimeMillis() - startTime;
        LogUtil.d(Constants.TAG, "WAFloatingHelper", "track UserClose: duration:" + totalTime + " , close:" + closeType);
        new WAEvent.Builder()
                .setDefaultEventName("ghw_floating_page_close")
                .addDefaultEventValue("fpduration", totalTime)
                .addDefaultEventValue("closeType", closeType)
                .build().track(this);
        finish();
        overridePendingTransition(R.anim.wa_sdk_anim_in_from_left, R.anim.wa_sdk_anim_out_to_left);
    }

}
