package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;

import java.util.ArrayList;

/**
 * Receives the pass gift list for showPassUI. The loading dialog of the request is dismissed on
 * every outcome; a list opens the pass dialog, errors and cancel go to the caller's callback.
 */
public final class PassUiCallback implements WACallback {
    public final PassUiStatusCallback owner;
    /** 月卡是否已激活 */
    public final boolean passEnabled;

    public PassUiCallback(PassUiStatusCallback owner, boolean passEnabled) {
        this.owner = owner;
        this.passEnabled = passEnabled;
    }

    @Override
    public void onSuccess(int code, String msg, Object data) {
        ArrayList gifts = (ArrayList) data;
        owner.loadingDialog.dismiss();
        // The dialog reports success to the callback once it is shown; a dead activity only logs.
        new PassUiDialog(owner.activity, owner.platform, passEnabled, gifts, owner.callback).show();
    }

    @Override
    public void onError(int code, String msg, Object data, Throwable throwable) {
        LogUtil.w(Constants.TAG, "show pass ui failed, gift list error:" + code + ", " + msg);
        owner.loadingDialog.dismiss();
        if (owner.callback != null) {
            owner.callback.onError(code, msg, null, throwable);
        }
    }

    @Override
    public void onCancel() {
        owner.loadingDialog.dismiss();
        if (owner.callback != null) {
            owner.callback.onCancel();
        }
    }
}
