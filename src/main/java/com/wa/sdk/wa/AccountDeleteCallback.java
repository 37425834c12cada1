/*
 * Handles the reply to a request that cancels an account deletion. On success it resends the login
 * request through a new HttpPostTask built from the owning callback's token, params and callback.
 * Cancel and error go to that owner's callback, and are dropped when it is null.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;

/**
 * 取消账号删除的回调
 *
 */
public final class AccountDeleteCallback implements WACallback {

    /** 主回调 */
    public final HttpPostDeleteRemindCallback owner;

    /**
     * 创建AccountDeleteCallback
     *
     * @param callback 主回调
     */
    public AccountDeleteCallback(final HttpPostDeleteRemindCallback callback) {
        owner = callback;
    }

    @Override
    public final void onCancel() {
        if (owner.callback != null) {
            owner.callback.onCancel();
        }
    }

    @Override
    public final void onError(int code, String message, Object result, Throwable throwable) {
        // Only code and message are passed on; the error's result and throwable are replaced with
        // null.
        if (owner.callback != null) {
            owner.callback.onError(code, message, null, null);
        }
    }

    @Override
    public final void onSuccess(int code, String message, Object result) {
        LogUtil.d("WASDK_BASE_5.10.0", "取消账号删除成功，再次请求进行登录");
        // 直接重新请求登录
        new HttpPostTask(owner.owner.owner, owner.token, owner.params, owner.callback).execute(new String[0]);
    }

}
