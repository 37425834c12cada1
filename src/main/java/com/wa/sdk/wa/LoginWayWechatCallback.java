/*
 * Handles a login result for LoginWayFragment. Each outcome hides the loading indicator and sets
 * the activity result. Success and error also attach the result under "extra_login_result_data". A
 * successful login either goes on to real-name verification in a RealNameAuthFragment or exits. An
 * error shows a toast and exits.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;

public final class LoginWayWechatCallback implements WACallback<WALoginResult> {

    public final LoginWayFragment loginFragment;

    public LoginWayWechatCallback(LoginWayFragment fragment) {
        this.loginFragment = fragment;
    }

    @Override
    public void onSuccess(int code, String message, WALoginResult data) {
        final WALoginResult loginResult = data;
        loginFragment.dismissLoading();

        // The fragment's own arguments are reused, so the login result is stored into them. The
        // same bundle is then passed on to RealNameAuthFragment.
        Bundle args = loginFragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        Activity activity = loginFragment.getActivity();
        if (activity != null) {
            final WALoginSession loginSession = new WALoginSession(activity);
            loginSession.resetWAUserName();
        }

        args.putParcelable("extra_login_result_data", loginResult);
        Intent intent = new Intent();
        // putExtras copies the bundle's current contents, so the real-name keys added below reach
        // only the fragment, not the activity result.
        intent.putExtras(args);
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }

        final WASdkOnlineParameter onlineParam = WASdkOnlineParameter.getInstance();
        int loginRna = onlineParam.getClientParameter().getLoginRna();
        // The login setting from the client parameters and the user's real-name status decide
        // whether verification is shown.
        if(CNProtectChecker.isShowRealNameLogin(loginRna, loginResult.getUserRealNameStatus())){
            args.putInt("extra_real_name_type_2", loginRna);
            args.putInt("extra_real_name_type_1", 1);
            RealNameAuthFragment realNameAuthFragment = new RealNameAuthFragment();
            realNameAuthFragment.setArguments(args);
            loginFragment.addFragment(realNameAuthFragment);

        }else {
            loginFragment.exitApp();
        }
    }

    /**
     * Sets a cancelled result with no data and, unlike the other outcomes, does not exit.
     */
    @Override
    public void onCancel() {
        loginFragment.dismissLoading();
        Activity activity = loginFragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onError(int code, String message, WALoginResult data, Throwable throwable) {
        final WALoginResult loginResult = data;
        loginFragment.dismissLoading();
        // A null result is replaced so that the code and message can still be returned.
        WALoginResult result = loginResult != null ? loginResult : new WALoginResult();
        result.setCode(code);
        result.setMessage(message);

        Bundle args = loginFragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable("extra_login_result_data", result);
        Intent intent = new Intent();
        intent.putExtras(args);
        Activity activity = loginFragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_FIRST_USER, intent);
        }

        // -402 shows the network error text, 4068 and 4069 show the server message as a long
        // toast, and any other code shows the generic login failure.
        switch (code) {
            case -402:
                loginFragment.showShortToastRes(R.string.wa_sdk_network_error);
                break;

            case 4068:
            case 4069:
                loginFragment.showLongToast(message);
                break;

            default:
                loginFragment.showShortToastRes(R.string.wa_sdk_login_faild);
                break;

        }

        loginFragment.exitApp();
    }
}
