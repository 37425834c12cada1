package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.track.LoginTrack;

/**
 * 该callback是得到登录结果
 */
public final class LoginCallback implements WACallback {
    public final String loginEmail;
    public final EmailLoginFragment loginHolder;

    public LoginCallback(EmailLoginFragment baseloginEmailFragment, String loginEmail) {
      this.loginHolder = baseloginEmailFragment;
      this.loginEmail = loginEmail;
    }

    @Override
    public final void onCancel() {
      LoginTrack.getInstance()
              .ghwPostThirdPartyLogin(loginHolder.loginState,
                      "WINGA", "-100");
      loginHolder.stopLoading();
    }

    @Override
    public final void onError(int code, String message, Object attachment, Throwable throwable) {
      WAResult result = (WAResult) attachment;
      loginHolder.stopLoading();
      LoginTrack.getInstance()
              .ghwPostThirdPartyLogin(loginHolder.loginState,
                      "WINGA", "400",
                      "code:" + code + ", message:" + message);
      loginHolder.showLoginError(code, message);
      GraphCodeHelper.handleGraphCodeResult(result, loginHolder.graphCodeLayout,
              loginHolder.graphCodeEdit, loginHolder.graphCodeImage);
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
      WAResult result = (WAResult) data;
      loginHolder.stopLoading();
      UserAuthManager.getInstance()
              .getLoginSession().saveLastEmail(loginEmail);
      loginHolder.onLoginResult(code, message, result,
              loginHolder.pendingTask, R.string.wa_sdk_login_failed);
    }
  }
