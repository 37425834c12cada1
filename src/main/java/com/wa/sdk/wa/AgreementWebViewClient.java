/*
 * Keeps an agreement WebView on the activity's known pages, using the activity's parallel arrays
 * urls and onlineUrls, which are matched by index. Navigation is allowed only to a URL listed in
 * urls, and the online counterpart is loaded instead when one is set. Each finished page is mapped
 * back to its index so the activity can switch its displayed content.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.user.cn.CNAgreementDialogActivity;

public final class AgreementWebViewClient extends WebViewClient {
    public final CNAgreementDialogActivity activity;

    public AgreementWebViewClient(CNAgreementDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d(Constants.TAG, "shouldOverrideUrlLoading old: " + url);

        for (int i = 0; i < activity.urls.length; i++) {
            String localUrl = activity.urls[i];

            if (TextUtils.equals(localUrl, url)) {
                if (!TextUtils.isEmpty(activity.onlineUrls[i])) {
                    url = activity.onlineUrls[i];
                    LogUtil.d(Constants.TAG, "shouldOverrideUrlLoading match:" + url);
                }

                // Loads the online URL when one was set, otherwise the local URL itself.
                view.loadUrl(url);

                return true;
            }
        }

        LogUtil.d(Constants.TAG, "shouldOverrideUrlLoading not load:" + url);
        // Unlisted URLs are swallowed: returning true stops the WebView from loading them.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.d(Constants.TAG, "onPageFinished: url:" + url);

        for (int i = 0; i < activity.urls.length; i++) {
            String localUrl = activity.urls[i];
            String onlineUrl = activity.onlineUrls[i];

            // Matches either form of the page's URL; the empty check stops an empty online entry
            // from counting as a match.
            if (TextUtils.equals(localUrl, url) || !TextUtils.isEmpty(onlineUrl) && TextUtils.equals(onlineUrl, url)) {
                // Only the first matching index is used, because the loop breaks right after it.
                activity.switchContent(i, false);
                break;
            }
        }
        super.onPageFinished(view, url);
    }
}
