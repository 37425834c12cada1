package com.wa.sdk.wa;

import android.app.Activity;
import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.model.WASdkLoginTypeResult;

/**
 * 获取登录方式结果回调
 */
public final class LoginTypeCallback implements WACallback {

    public final LoginWayFragment loginFragment;

    public LoginTypeCallback(LoginWayFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final void onSuccess(int code, String message, Object data) {
        // Success clears the loading flag and hides the bar before the login types are shown.
        WASdkLoginTypeResult result = (WASdkLoginTypeResult) data;
        loginFragment.loading = false;
        if (loginFragment.loadingBar != null) loginFragment.loadingBar.setVisibility(View.GONE);
        loginFragment.showLoginTypes(result.getData());
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final void onError(int errorCode, String errorMessage, Object data, Throwable e) {
        WASdkLoginTypeResult result = (WASdkLoginTypeResult) data;
        // Errors clear loading and show a toast. The user stays on the page.
        loginFragment.loading = false;
        if (loginFragment.loadingBar != null) loginFragment.loadingBar.setVisibility(View.GONE);
        loginFragment.cancelLoading();
        loginFragment.showShortToastRes(R.string.wa_sdk_load_login_method_error);
    }

    @Override
    public final void onCancel() {
        // Cancel leaves the login flow altogether.
        loginFragment.loading = false;
        if (loginFragment.loadingBar != null) loginFragment.loadingBar.setVisibility(View.GONE);
        loginFragment.cancelLoading();
        Activity activity = loginFragment.getActivity();
        // RESULT_CANCELED is set only if the fragment is still attached, and always before
        // exitApp.
        if (activity != null) activity.setResult(Activity.RESULT_CANCELED);
        loginFragment.exitApp();
    }
}
