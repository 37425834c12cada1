/*
 * Receives the outcome of an email login started from EmailLoginView. Cancel and error post a
 * WINGA third-party login track with code -100 or 400, the error one including the code and
 * message. Error also shows the message and passes the result to the graph-code widgets. Success
 * remembers the email and hands the result and pending task to onLoginResult.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.track.LoginTrack;

/**
 * 该callback是得到登录结果
 */
public final class LoginCallback implements WACallback {
    public final String loginEmail;
    public final EmailLoginView loginHolder;

    public LoginCallback(EmailLoginView baseloginEmailFragment, String loginEmail) {
      this.loginHolder = baseloginEmailFragment;
      this.loginEmail = loginEmail;
    }

    @Override
    public final void onCancel() {
      LoginTrack.getInstance()
              .ghwPostThirdPartyLogin(loginHolder.context,
                      "WINGA", "-100");
      loginHolder.hideLoading();
    }

    @Override
    public final void onError(int code, String message, Object attachment, Throwable throwable) {
      WAResult result = (WAResult) attachment;
      loginHolder.hideLoading();
      LoginTrack.getInstance()
              .ghwPostThirdPartyLogin(loginHolder.context,
                      "WINGA", "400",
                      "code:" + code + ", message:" + message);
      loginHolder.showLoginError(code, message);
      // The failed result is passed with the graph-code layout, input and image, so that part of
      // the form can react to this attempt.
      BaseLoginView.handleGraphCodeResult(result, loginHolder.graphCodeLayout,
              loginHolder.graphCodeInput, loginHolder.graphCodeImage);
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
      WAResult result = (WAResult) data;
      loginHolder.hideLoading();
      // The email is saved only on success, so a failed attempt does not replace the remembered
      // address.
      UserAuthManager.getInstance()
              .getLoginSession().saveLastEmail(loginEmail);
      // wa_sdk_login_failed is passed as the failure message resource together with the view's
      // pending task.
      loginHolder.onLoginResult(code, message, result,
              loginHolder.pendingTask, R.string.wa_sdk_login_failed);
    }
  }
