/*
 * Converts a login outcome into the host activity's result. A cancel sets RESULT_CANCELED, an
 * error sets RESULT_FIRST_USER, and a success sets RESULT_OK, with the WALoginResult placed under
 * "extra_login_result_data" in the last two cases. After an error the fragment shows a toast and
 * exits. After a success it either opens RealNameAuthFragment or exits. The loading indicator is
 * dismissed first in every case.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;

public final class LoginFragmentCallback implements WACallback<WALoginResult> {

    public final LoginWayFragment fragment;

    public LoginFragmentCallback(LoginWayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        fragment.dismissLoading();
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public final void onError(int code, String message, WALoginResult data, Throwable exception) {
        WALoginResult loginResult = data;
        fragment.dismissLoading();
        // A null result is replaced by an empty one, so the receiver always gets the code and
        // message.
        if (loginResult == null) {
            loginResult = new WALoginResult();
        }
        loginResult.setCode(code);
        loginResult.setMessage(message);
        // When the fragment has arguments, that same Bundle is filled in, so the result also ends
        // up in the fragment's own arguments.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putParcelable("extra_login_result_data", loginResult);
        Intent data2 = new Intent();
        data2.putExtras(args);
        // RESULT_FIRST_USER marks a failure, apart from a cancel. As in onCancel, it is only set
        // while the activity is attached.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_FIRST_USER, data2);
        }
        // -402: network error; 4068 / 4069: messages from the server are shown as they are
        if (code == -402) {
            fragment.showShortToastRes(R.string.wa_sdk_network_error);
        } else if (code == 4068 || code == 4069) {
            fragment.showLongToast(message);
        } else {
            fragment.showShortToastRes(R.string.wa_sdk_login_faild);
        }
        // Exit happens after the toast is posted, whatever the error code.
        this.fragment.exitApp();
    }

    @Override
    public final void onSuccess(int code, String message, WALoginResult data) {
        WALoginResult loginResult = data;
        fragment.dismissLoading();
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        Activity activity = fragment.getActivity();
        if (activity != null) {
            WALoginSession loginSession = new WALoginSession(activity);
            // The stored WA user name is reset only when an activity is attached; a detached
            // fragment skips this step and the result.
            loginSession.resetWAUserName();
        }
        args.putParcelable("extra_login_result_data", loginResult);
        Intent data2 = new Intent();
        data2.putExtras(args);
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, data2);
        }
        // loginRna comes from the online client parameters and is tested together with the user's
        // real-name status to decide whether the real-name screen must appear.
        int realNameLogin = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        if (CNProtectChecker.isShowRealNameLogin(realNameLogin, loginResult.getUserRealNameStatus())) {
            // These keys are added after the Bundle was already given to the result Intent. They
            // are meant for RealNameAuthFragment, which receives the same Bundle as its arguments.
            args.putInt("extra_real_name_type_2", realNameLogin);
            args.putInt("extra_real_name_type_1", 1);
            Fragment realNameFragment = new RealNameAuthFragment();
            realNameFragment.setArguments(args);
            fragment.addFragment(realNameFragment);
            // Returning here skips exitApp, so the real-name fragment takes over the flow instead
            // of the login screen closing.
            return;
        }
        fragment.exitApp();
    }
}
