/*
 * Callback wrapper that dismisses an optional loading dialog first on every outcome, then forwards
 * to an optional callback. On success it reduces the result to the "invitedCount" integer in its
 * JSON data before forwarding.
 */
package com.wa.sdk.wa;

import androidx.annotation.Nullable;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 先关闭LoadingDialog，再转发结果的回调
 */
public final class LoadingDialogCallback implements WACallback {

    /*
    成员变量
     */
    /** LoadingDialog */
    @Nullable
    public final LoadingDialog dialog;
    /** 原回调 */
    @Nullable
    public final WACallback callback;

    /**
     * 创建LoadingDialogCallback
     *
     * @param dialog   LoadingDialog
     * @param callback 原回调
     */
    public LoadingDialogCallback(@Nullable LoadingDialog dialog, @Nullable WACallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public final void onError(int code, String message, Object result, Throwable throwable) {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (callback != null) {
            // The callback receives the Integer 0 as its result, whatever result this method was
            // given.
            callback.onError(code, message, 0, throwable);
        }
    }

    @Override
    public final void onSuccess(int code, String message, Object result) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // result must be a WAResult whose data is a JSONObject; a null or other type throws here,
        // after the dialog is dismissed and before the callback is called.
        JSONObject jsonObject = (JSONObject) ((WAResult) result).getData();
        // A missing or non-numeric key gives 0; e.g. data {"invitedCount":3} forwards 3.
        int invitedCount = jsonObject.optInt("invitedCount", 0);

        if (callback != null) {
            callback.onSuccess(code, message, invitedCount);
        }
    }

}
