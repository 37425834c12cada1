/*
 * Completes a login started from a MobileLoginFragment. Every outcome hides the fragment's loading
 * state. Cancel and error are also reported to LoginTrack under "WINGA" with "-100" and "400"
 * respectively.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.wa.user.WALoginSession;

public final class ThirdPartyLoginCallback implements WACallback<WAResult> {

    public final MobileLoginFragment fragment;
    public final String mobile;
    public final CountryCodeItem loginFlag;

    public ThirdPartyLoginCallback(MobileLoginFragment fragment, String mobile, CountryCodeItem loginFlag) {
        this.fragment = fragment;
        this.mobile = mobile;
        this.loginFlag = loginFlag;
    }

    @Override
    public final void onSuccess(int code, String msg, WAResult data) {
        fragment.hideLoading();

        WALoginSession loginSession = UserAuthManager.getInstance().getLoginSession();
        // The mobile number and country flag are saved only on success, before the result is
        // passed to the fragment with its SMS listener and failure string.
        loginSession.saveLastMobile(mobile);
        loginSession.saveLastFlag(loginFlag);

        fragment.onLoginResult(code, msg, data, fragment.smsResultListener, R.string.wa_sdk_login_failed);
    }

    @Override
    public final void onCancel() {
        LoginTrack.getInstance().ghwPostThirdPartyLogin(fragment.context, "WINGA", "-100");
        fragment.hideLoading();
    }

    @Override
    public final void onError(int code, String msg, WAResult data, Throwable e) {
        LoginTrack.getInstance().ghwPostThirdPartyLogin(fragment.context, "WINGA", "400", "code:" + code + ", message:" + msg);
        fragment.hideLoading();
        fragment.showLoginError(code, msg);
        // After the error is shown, the error data and the fragment's graph code layout, input and
        // image are passed to BaseLoginView.handleGraphCodeResult.
        BaseLoginView.handleGraphCodeResult(data, fragment.graphCodeLayout, fragment.graphCodeInput, fragment.graphCodeImage);
    }

}
