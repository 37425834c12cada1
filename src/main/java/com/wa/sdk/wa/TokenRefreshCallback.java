/*
 * Receives the outcome of the token refresh that AccountCallback starts on code 4014, and keeps
 * that first error in its fields. A successful refresh retries by running BoundAccountsTask with
 * the wrapper's account manager, caller callback and needsRefresh flag. A failed refresh reports
 * the first error rather than the refresh error, and cancel is forwarded unchanged.
 */
package com.wa.sdk.wa;

import androidx.annotation.Nullable;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WAAccountResult;

/**
 * Token刷新回调
 *
 */
public final class TokenRefreshCallback implements WACallback {

    /*
    成员变量
     */
    /** AccountCallback */
    public final AccountCallback owner;
    /** 原错误码 */
    public final int code;
    /** 原错误描述 */
    @Nullable
    public final String message;
    /** 原结果 */
    @Nullable
    public final WAAccountResult accountResult;
    /** 原Throwable */
    @Nullable
    public final Throwable throwable;

    /**
     * 创建TokenRefreshCallback
     *
     * @param owner         AccountCallback
     * @param code          原错误码
     * @param message       原错误描述
     * @param accountResult 原结果
     * @param throwable     原Throwable
     */
    public TokenRefreshCallback(AccountCallback owner, int code, @Nullable String message,
                                @Nullable WAAccountResult accountResult, @Nullable Throwable throwable) {
        this.owner = owner;
        this.code = code;
        this.message = message;
        this.accountResult = accountResult;
        this.throwable = throwable;
    }

    @Override
    public final void onCancel() {
        if (owner.callback != null) {
            owner.callback.onCancel();
        }
    }

    @Override
    public final void onError(int code, String message, Object result, Throwable throwable) {
        if (owner.callback != null) {
            // The refresh's own code, message, result and throwable are dropped; the caller sees
            // the 4014 failure that started the refresh.
            owner.callback.onError(this.code, this.message, accountResult, this.throwable);
        }
    }

    @Override
    public final void onSuccess(int code, String message, Object result) {
        // Runs even when the wrapped callback is null, passing it to BoundAccountsTask unchanged.
        new BoundAccountsTask(owner.accountApi, owner.callback).execute(owner.needsRefresh);
    }

}
