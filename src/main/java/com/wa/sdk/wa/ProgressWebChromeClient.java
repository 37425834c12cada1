package com.wa.sdk.wa;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page load progress of a WebDialog in its progress bar, which hides at 100.
 */
public final class ProgressWebChromeClient extends WebChromeClient {

    public final WebDialog dialog;

    public ProgressWebChromeClient(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // initViews sets the client before it looks up the bar, so an early call finds none.
        if (dialog.progressBar == null) {
            return;
        }
        dialog.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        dialog.progressBar.setProgress(newProgress);
    }
}
