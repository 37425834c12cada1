/*
 * Fills a notice dialog from a short-URL result. Errors are forwarded to the wrapped callback when
 * one exists, and cancel is ignored. Success fills the dialog's text fields and replaces the
 * loading view with the content.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAShortUrlResult;

// short URL callback
public final class UserCenterNoticeUrlCallback implements WACallback {
    public final WACallback callback;
    public final NoticeDialog noticeDialog;

    public UserCenterNoticeUrlCallback(NoticeDialog noticeDialog, WACallback callback) {
        this.noticeDialog = noticeDialog;
        this.callback = callback;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(int errorCode, String message, Object obj, Throwable th) {
        WAShortUrlResult result = (WAShortUrlResult) obj;
        if (this.callback != null) {
            this.callback.onError(errorCode, message, result, th);
        }
    }

    @Override
    public final void onSuccess(int code, String message, Object obj) {
        WAShortUrlResult result = (WAShortUrlResult) obj;
        String info = result.getInfo();
        String characterId = result.getCharacterId();
        String uid = result.getUid();
        // Empty info hides the content text instead of showing an empty line.
        if (TextUtils.isEmpty(info)) {
            noticeDialog.contentText.setVisibility(View.GONE);
        } else {
            noticeDialog.contentText.setVisibility(View.VISIBLE);
            noticeDialog.contentText.setText(info);
        }
        noticeDialog.characterIdText.setText(characterId);
        noticeDialog.uidText.setText(uid);
        // The client id comes from the SDK properties, not from the result.
        noticeDialog.clientIdText.setText(WASdkProperties.getInstance().getClientId());
        noticeDialog.contentLayout.setVisibility(View.VISIBLE);
        noticeDialog.loadingView.setVisibility(View.GONE);
        // Each successful fill schedules a delayed payment report; the wrapped callback is not
        // called on success.
        PaymentReportManager.getInstance().scheduleDelayedReport();
    }
}
