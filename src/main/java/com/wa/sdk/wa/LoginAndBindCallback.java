/*
 * Drives the second stage of binding an account. It receives the result of logging in to a
 * third-party platform and, if that worked, starts the bind call with the platform's token and
 * user id. The account manager's cancelled flag is checked first; if it is set by the time login
 * succeeds, the bind callback gets onCancel instead of a bind. Login errors reach the bind
 * callback as code 400, and each direct report checks bindCallback for null.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WALoginResult;

public final class LoginAndBindCallback implements WACallback {

    public final WAAccountManager accountManager;
    public final WABindCallback bindCallback;
    public final String platform;
    public final String gameId;
    public final String serverId;
    public final String channel;
    public final String extra;

    public LoginAndBindCallback(WAAccountManager accountManager,
                                WABindCallback callback,
                                String platform,
                                String gameId,
                                String serverId,
                                String channel,
                                String extra) {
        this.accountManager = accountManager;
        this.bindCallback = callback;
        this.platform = platform;
        this.gameId = gameId;
        this.serverId = serverId;
        this.channel = channel;
        this.extra = extra;
    }

    @Override
    public void onSuccess(int i, String s, Object o) {
        final WALoginResult result = (WALoginResult) o;
        if (accountManager.cancelled) {
            if (null != bindCallback) {
                bindCallback.onCancel();
            }
        } else {
            if (result != null) {
                LogUtil.i(Constants.TAG, "WAAccountManager--Binding account/loginAccount platform " + platform + " success.");
                // The platform token and user id are passed both to startBind and to the
                // BindCallbackWrapper.
                final String loginToken = result.getPlatformToken();
                final String loginUserId = result.getPlatformUserId();
                // 绑定账号
                WAAccountManager.startBind(
                        accountManager,
                        gameId,
                        serverId,
                        channel,
                        platform,
                        loginToken,
                        loginUserId,
                        extra,
                        new BindCallbackWrapper(this, loginToken, loginUserId));

            } else {
                // A success without a login result is reported as a failed login.
                if (null != bindCallback) {
                    bindCallback.onError(400, "Binding account failed, loginAccount to account error", null, null);
                }
            }
        }
    }

    @Override
    public void onError(int i, String s, Object o, Throwable throwable) {
        WALoginResult result = (WALoginResult) o;
        // The incoming code is dropped and the error is always 400. The throwable's message is
        // used in place of s when there is one.
        if (null != bindCallback) {
            bindCallback.onError(
                    400,
                    "Binding account failed, loginAccount to account error:" + (throwable != null ? throwable.getMessage() : s),
                    null,
                    null);
        }
    }

    @Override
    public void onCancel() {
        if (null != bindCallback) {
            bindCallback.onCancel();
        }
    }

}
