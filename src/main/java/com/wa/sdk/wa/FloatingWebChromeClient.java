/*
 * Mirrors page load progress into the progress bar of the current floating web activity: visible
 * below 100, hidden at 100, and ignored when no such activity exists.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wa.sdk.wa.user.floating.WAFloatingWebActivity;

public final class FloatingWebChromeClient extends WebChromeClient {

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        WAFloatingWebActivity fw = WAFloatingWebActivity.currentInstance;
        if (fw != null) {
            fw.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            fw.progressBar.setProgress(newProgress);
        }
    }
}
