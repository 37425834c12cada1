/*
 * After each page finishes loading, this logs the URL and shows the floating web activity's back
 * button only when the WebView has history to go back to; nothing happens when no activity is
 * current.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.user.floating.WAFloatingWebActivity;

public final class FloatingWebViewClient extends WebViewClient {

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.d(Constants.TAG, "FloatingWebPreloader", "webview onPageFinished:"+ url);
        WAFloatingWebActivity fw = WAFloatingWebActivity.currentInstance;
        if (fw != null) {
            fw.backButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }
}
