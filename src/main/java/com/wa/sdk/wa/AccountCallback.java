/*
 * Wraps an account-info callback so that error code 4014 first triggers a token refresh instead of
 * reaching the caller. On that code it hands the account manager a TokenRefreshCallback that holds
 * the original error. That callback later either runs BoundAccountsTask with needsRefresh or
 * replays the error. Every other cancel, error and success is forwarded unchanged, and each is
 * dropped when the wrapped callback is null.
 */
package com.wa.sdk.wa;

import androidx.annotation.Nullable;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAAccountResult;

/**
 * 获取账号信息的回调
 *
 */
public final class AccountCallback implements WACallback {

    /*
    成员变量
     */
    /** 账号管理 */
    public final WAAccountManager accountApi;
    /** 原回调 */
    @Nullable
    public final WACallback callback;
    /** 刷新Token后执行BoundAccountsTask时传入的参数 */
    public final boolean needsRefresh;

    /**
     * 创建AccountCallback
     *
     * @param accountApi   账号管理
     * @param callback     原回调
     * @param needsRefresh 刷新Token后执行BoundAccountsTask时传入的参数
     */
    public AccountCallback(WAAccountManager accountApi, @Nullable WACallback callback, boolean needsRefresh) {
        this.accountApi = accountApi;
        this.callback = callback;
        this.needsRefresh = needsRefresh;
    }

    @Override
    public final void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public final void onError(int code, String message, Object result, Throwable throwable) {
        // The cast needs result to be null or a WAAccountResult; any other type throws
        // ClassCastException before the callback is reached.
        WAAccountResult accountResult = (WAAccountResult) result;

        // Only this code is withheld from the caller; the return keeps the error from also being
        // forwarded while the refresh runs.
        if (4014 == code) {
            // Token失效，请求刷新Token
            accountApi.refreshToken(new TokenRefreshCallback(this, code, message, accountResult, throwable));
            return;
        }

        if (callback != null) {
            callback.onError(code, message, accountResult, throwable);
        }
    }

    @Override
    public final void onSuccess(int code, String message, Object result) {
        WAAccountResult accountResult = (WAAccountResult) result;

        if (callback != null) {
            callback.onSuccess(code, message, accountResult);
        }
    }

}
