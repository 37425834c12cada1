/*
 * Handles the result of a login-type query started by WASdkLogin and retries on failure. Success
 * only logs. Each error increments the retry counter kept on the login object and may schedule the
 * same query again, one second later on the main thread, with this same callback.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.user.WASdkLogin;

/**
 * 动态登录方式查询回调
 *
 */
public final class LoginTypeRetryCallback implements WACallback {
    
    /**
     * 当前WASdkLogin实例
     */
    public final WASdkLogin login;

    /**
     * 构造函数
     * <p>
     * @param login WASdkLogin实例
     */
    public LoginTypeRetryCallback(final WASdkLogin login) {
        this.login = login;
    }

    @Override
    public void onSuccess(final int code, final String message, final Object obj) {
        LogUtil.d(Constants.TAG, "LoginWay", "initialize query success.");
    }

    @Override
    public void onError(final int code, final String message, final Object obj, final Throwable throwable) {
        retryQuery(code, message);
    }

    @Override
    public void onCancel() {
    }

    /**
     * 重试查询
     * <p>
     * @param code    请求错误码
     * @param message 请求错误信息
     */
    public void retryQuery(final int code, final String message) {
        // The counter lives on WASdkLogin, so all retries share it. It is incremented before the
        // check: counting from 0, errors one to five each schedule a retry and the sixth stops.
        login.mRetryQueryTimes++;
        LogUtil.w(Constants.TAG, "LoginWay", "start retry query, last error:" + code + ", " + message);
        if (login.mRetryQueryTimes > 5) {
            LogUtil.e(Constants.TAG, "LoginWay", "over retry times ...");
            return;
        }
        // Passing this keeps the same callback, and therefore the same retry chain, for the next
        // attempt.
        new Handler(Looper.getMainLooper()).postDelayed(() -> login.queryLoginType(this), 1000L);
    }
}
