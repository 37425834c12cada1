/*
 * Keeps one process-wide WebView for the floating web page, so a URL can load before any activity
 * shows it. preloadUrl creates the view on the main thread and loads the URL. attachToActivity
 * moves it into an activity layout and points its context wrapper at that activity. detachWebView
 * removes it, points the wrapper back at the application context and pauses it. destroyWebView
 * detaches and destroys it on the main thread and clears the field, so the next use builds a new
 * one.
 */
package com.wa.sdk.wa;

import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.user.floating.WAFloatingWebActivity;

public final class FloatingWebPreloader {
    /**
     * Volatile, so the double-checked lazy creation in getInstance never hands out a half-built
     * instance.
     */
    public volatile static FloatingWebPreloader instance;

    /**
     * Created lazily by getOrCreateWebView without locking. As WebView requires, callers of that
     * method, attach and detach need to be on the main thread.
     */
    public WebView webView;

    public FloatingWebPreloader() {
    }

    public static FloatingWebPreloader getInstance() {
        if (instance == null) {
            synchronized (FloatingWebPreloader.class) {
                if (instance == null) {
                    instance = new FloatingWebPreloader();
                }
            }
        }

        return instance;
    }

    public void preloadUrl(final String url) {

        WAExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebView webView = getOrCreateWebView();
                webView.loadUrl(url);
            }
        });

        // The log line is written at once, before the posted load runs.
        LogUtil.d(Constants.TAG, "FloatingWebPreloader", "load url:" + url);
    }

    public WebView getOrCreateWebView() {

        if (this.webView != null) {
            return this.webView;
        }

        // The MutableContextWrapper starts on the application context so its base can later be
        // swapped. attachToActivity and detachWebView rely on this when they cast getContext()
        // back to it.
        MutableContextWrapper contextWrapper = new MutableContextWrapper(WASdkProperties.getInstance().getApplicationContext());
        this.webView = new WebView(contextWrapper);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebChromeClient(new FloatingWebChromeClient());
        this.webView.setWebViewClient(new FloatingWebViewClient());
        // Page scripts reach the JsBridge object under the name "WingSDK".
        this.webView.addJavascriptInterface(new JsBridge(), "WingSDK");
        LogUtil.d(Constants.TAG, "FloatingWebPreloader", "create global webview.");
        return this.webView;
    }

    public WebView attachToActivity(WAFloatingWebActivity activity, ViewGroup root) {
        WebView webView = getOrCreateWebView();

        // A view that still has a parent cannot be added to another, because addView throws. So
        // the view is first removed from any previous layout.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }

        MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
        contextWrapper.setBaseContext(activity);
        // Clears the back/forward list, so this attach starts with no history.
        webView.clearHistory();
        webView.onResume();
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LogUtil.d(Constants.TAG, "FloatingWebPreloader", "attach webview to activity:" + activity);
        return webView;
    }


    public void detachWebView() {
        // Calling detach before any view exists, or after destroy, is a no-op.
        if (this.webView == null) {
            return;
        }
        if (this.webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
        }

        MutableContextWrapper mContext = (MutableContextWrapper) this.webView.getContext();
        mContext.setBaseContext(WASdkProperties.getInstance().getApplicationContext());
        this.webView.onPause();
        LogUtil.d(Constants.TAG, "FloatingWebPreloader", "detach webview.");
    }

    public void destroyWebView() {
        WAExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Guards against destroy being posted again after the view is already gone.
                if (null == FloatingWebPreloader.this.webView) {
                    return;
                }
                FloatingWebPreloader.this.detachWebView();
                FloatingWebPreloader.this.webView.destroy();
                FloatingWebPreloader.this.webView = null;
                LogUtil.d(Constants.TAG, "FloatingWebPreloader", "destroy webview.");
            }
        });
    }
}
