/*
 * Wraps a bind-account callback so that an error is first offered to WASdkLogin's token refresh.
 * The refresh is given a lambda that repeats the same bindWAAccount call with the saved arguments.
 * If the refresh does not take the error, the error falls through to the wrapped callback.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackWrapper;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.user.WASdkLogin;

public final class BindWaAccountCallback extends WACallbackWrapper<WAResult> {

    public final UserAuthManager loginManager;
    public final WACallback callback;
    public final String username;
    public final String password;
    public final String email;
    public final String code;
    public final String platform;
    public final int loginType;
    public final boolean rememberLogin;

    /**
     * There are two callbacks: the first is wrapped and receives the forwarded results; the second
     * is passed to refreshToken and to the retried bind.
     */
    public BindWaAccountCallback(UserAuthManager loginManager, WACallback callback, WACallback wacallback, String username, String password, String email, String code, String platform, int loginType, boolean rememberLogin) {
        super(callback);
        this.loginManager = loginManager;
        this.callback = wacallback;
        this.username = username;
        this.password = password;
        this.email = email;
        this.code = code;
        this.platform = platform;
        this.loginType = loginType;
        this.rememberLogin = rememberLogin;
    }

    @Override
    public void onError(int i, String s, WAResult tResult, Throwable throwable) {
        LoginManagerBase loginMgr = WASdkLogin.getInstance();
        // A true return means refreshToken has taken this code, so super.onError is skipped and
        // the wrapped callback does not hear of this error.
        if (loginMgr.refreshToken(i, callback, () -> this.loginManager.bindWAAccount(username, password, email, code, platform, loginType, rememberLogin, callback))) {
            return;
        }
        super.onError(i, s, tResult, throwable);
    }
}
