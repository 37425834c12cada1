/*
 * Reacts to the WINGA login flow started from LoginDialog. Success marks the dialog finished,
 * saves WINGA as the last platform when loginConfig.isVisible, and dismisses the dialog. Cancel
 * dismisses the dialog during auto login and shows it again otherwise.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;

public final class WingaLoginDialogCallback implements WACallback<Void> {

    public final LoginDialog owner;

    public WingaLoginDialogCallback(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int i, String s, Void aVoid) {
        owner.finished = true;
        if (owner.loginConfig.isVisible) {
            owner.session.saveLastLoginPlatform("WINGA");
        }
        owner.dismiss();
    }

    @Override
    public void onError(int i, String s, Void aVoid, Throwable throwable) {

    }

    @Override
    public void onCancel() {
        // The log records which of the two branches below runs.
        LogUtil.d("WASDK_BASE_5.10.0", "WA登录取消，LoginDialog：" + (owner.autoLogin ? "dismiss" : "show"));
        if (owner.autoLogin) {
            owner.dismiss();
        } else {
            owner.show();
        }
    }
}
