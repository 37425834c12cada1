/*
 * Handles the result of revoking an account deletion during login. Success runs a new LoginTask
 * with the saved user info. An error is forwarded to the login callback and to observers, and a
 * cancel cancels the login.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;

/**
 * 取消账号删除的回调，成功后再次请求登录
 */
public final class RevokeDeletionCallback implements WACallback {

    public final LoginTaskDeleteRemindCallback holder;

    public RevokeDeletionCallback(LoginTaskDeleteRemindCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onSuccess(int code, String msg, Object data) {
        LogUtil.d("WASDK_BASE_5.10.0", "取消账号删除成功，再次请求进行登录");
        LoginTask task = new LoginTask(holder.owner.loginManager, holder.owner.callback);
        task.execute(holder.userInfo);
    }

    @Override
    public final void onError(int code, String msg, Object object, Throwable e) {
        WACallback callback = holder.owner.callback;
        if (callback != null) {
            // The caller receives the revoke error's code and message but no data or throwable;
            // observers instead get code 400 with the earlier login result's message.
            callback.onError(code, msg, null, null);
        }

        holder.owner.loginManager.mUserObservable.notifyLoginResult(400,
                holder.loginResult.getMessage(), holder.loginResult);
    }

    @Override
    public final void onCancel() {
        holder.owner.cancelLogin();
    }
}
