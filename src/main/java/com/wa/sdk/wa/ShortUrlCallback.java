/*
 * Receives the result of creating a short payment link. On success it shows the link and enables
 * the copy button with its active background. On error it shows a fixed toast, and on cancel it
 * does nothing.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.user.model.WAShortUrlResult;

public final class ShortUrlCallback implements WACallback {
    public final TextView textView;
    public final Button copyButton;
    public final Activity activity;

    public ShortUrlCallback(TextView textView, Button copyButton, Activity activity) {
        this.textView = textView;
        this.copyButton = copyButton;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onError(int code, String message, Object data, Throwable throwable) {
        WAShortUrlResult response = (WAShortUrlResult) data;
        ToastUtils.showShortToast(activity, "create pay link error");
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        WAShortUrlResult response = (WAShortUrlResult) data;
        // Either view may be null, and each update is skipped on its own when its view is missing.
        if (this.textView != null) {
            this.textView.setText(response.getShortUrl());
        }
        if (this.copyButton != null) {
            this.copyButton.setEnabled(true);
            this.copyButton.setBackgroundResource(R.drawable.wa_sdk_selector_user_notice_copy_btn_bg);
        }
    }
}
