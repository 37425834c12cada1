/*
 * First stage of showing the pass UI. On success it reads whether the pass is enabled and requests
 * the gift list, passing itself to PassUiCallback so the next stage can reach the activity, caller
 * callback, loading dialog and platform. On error or cancel it closes the loading dialog and
 * forwards the outcome to the caller's callback when one was given.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WAPassPlatformInfo;
import com.wa.sdk.wa.widget.LoadingDialog;

public final class PassUiStatusCallback implements WACallback {
    public final Activity activity;
    public final WACallback callback;
    public final LoadingDialog loadingDialog;
    public final String platform;

    public PassUiStatusCallback(Activity activity, WACallback callback, LoadingDialog loadingDialog, String platform) {
        super();
        this.activity = activity;
        this.callback = callback;
        this.loadingDialog = loadingDialog;
        this.platform = platform;
    }

    @Override
    public void onSuccess(int code, String msg, Object data) {

        WAPassPlatformInfo info = (WAPassPlatformInfo) data;
        // Only status 1 counts as enabled; any other value, including 0, yields false.
        boolean passEnabled = info.getPassStatus() == 1;
        PassApi.getPassGiftList(new PassUiCallback(this, passEnabled));
    }

    @Override
    public void onError(int code, String msg, Object data, Throwable throwable) {
        WAPassPlatformInfo info = (WAPassPlatformInfo) data;
        LogUtil.w(Constants.TAG, "show pass ui failed, request error:" + code + ", " + msg);
        loadingDialog.dismiss();
        if (callback != null){
            // Data is forwarded as null rather than the received info.
            callback.onError(code, msg, null, throwable);
        }

    }

    @Override
    public void onCancel() {
        loadingDialog.dismiss();
        if (callback != null){
            callback.onCancel();
        }
    }
}
