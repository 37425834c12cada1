package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.WAUiUtils;

/**
 * 获取未读消息数量后刷新红点
 */
public final class UnreadBadgeCallback implements WACallback {

    public final LoginDialog loginView;

    public UnreadBadgeCallback(LoginDialog loginView) {
        this.loginView = loginView;
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        final Integer count = (Integer) data;
        // The view is touched only while the dot exists and the dialog's activity is alive.
        if (loginView.aiHelpRedDot != null && WAUiUtils.isActivityAlive(loginView.getContext())) {
            // Zero or a negative count hides the dot. INVISIBLE keeps its layout space.
            loginView.aiHelpRedDot.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public final void onError(int errorCode, String errorMessage, Object data, Throwable e) {
        // Errors leave the dot as it was.
        final Integer count = (Integer) data;
    }

    @Override
    public final void onCancel() {
    }
}
