/*
 * Handles the reply to a short-URL request made while a LoadingDialog is shown. Success, error and
 * cancel each first call tryAcquireCallback, and only a call that gets true dismisses the dialog
 * and goes on, so the dialog is closed by at most one of them. A null dialog skips that gate
 * entirely. Only success uses the reply's data: the URL goes to WAUtil by shareType, and a
 * non-empty eventTag adds a ghw_coins_insufficient_choose event.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.text.TextUtils;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * Handles the short-URL result for sharing: type 0 opens the link and type 1 copies it. Other
 * types do nothing beyond closing the dialog.
 */
public final class InsufficientCoinsUrlCallback implements WACallback {

    public final LoadingDialog loadingDialog;
    public final int shareType;
    public final Context context;
    public final String eventTag;

    public InsufficientCoinsUrlCallback(LoadingDialog loadingDialog, int shareType, Context context, String eventTag) {
        this.loadingDialog = loadingDialog;
        this.shareType = shareType;
        this.context = context;
        this.eventTag = eventTag;
    }

    @Override
    public void onSuccess(int i, String s, final Object o) {
        // The success data must be a WAShortUrlResult, or this cast throws ClassCastException
        // before the dialog is touched.
        final WAShortUrlResult result = (WAShortUrlResult) o;
        if (null != loadingDialog) {
            // If tryAcquireCallback returns false, the whole result is dropped, including opening
            // or copying the link.
            if (!loadingDialog.tryAcquireCallback()) {
                return;
            }
            loadingDialog.dismiss();
        }
        final String url = result.getShortUrl();
        switch (shareType) {
            case 0:
                WAUtil.openUrl(context, url);
                // The insufficient-coins choice is tracked only when an event tag was given.
                if (!TextUtils.isEmpty(eventTag)) {
                    // The tracked value is the fixed share type, 0 here and 1 below, not eventTag;
                    // eventTag only decides whether tracking happens.
                    new WAEvent.Builder().setDefaultEventName("ghw_coins_insufficient_choose")
                            .addDefaultEventValue("type", 0).build().track(context);
                }
                break;
            case 1:
                WAUtil.copyLink(context, url);
                if (!TextUtils.isEmpty(eventTag)) {
                    new WAEvent.Builder().setDefaultEventName("ghw_coins_insufficient_choose")
                            .addDefaultEventValue("type", 1).build().track(context);
                }
                break;
        }
    }

    @Override
    public void onError(int i, String s, Object o, Throwable throwable) {
        final WAShortUrlResult result = (WAShortUrlResult) o;
        if (null != loadingDialog) {
            if (!loadingDialog.tryAcquireCallback()) {
                return;
            }
            loadingDialog.dismiss();
        }
    }

    /**
     * Cancel behaves like error: the dialog is closed through the same gate and no link is opened
     * or copied.
     */
    @Override
    public void onCancel() {
        if (null != loadingDialog) {
            if (!loadingDialog.tryAcquireCallback()) {
                return;
            }
            loadingDialog.dismiss();
        }
    }
}
