/*
 * Handles the outcome of a login started from AccountChangeFragment. Every path first dismisses
 * the fragment's loading view, and errors become toasts. On success the login result is added to
 * the fragment's arguments and the activity result is set to RESULT_OK. The online client
 * parameter then decides whether a RealNameAuthFragment is pushed or the owner's exitApp runs.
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

public final class AccountChangeWechatCallback implements WACallback {

    public final AccountChangeFragment owner;

    public AccountChangeWechatCallback(AccountChangeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.dismissLoading();
    }

    @Override
    public void onError(int requestCode, String message, Object result, Throwable t) {
        WALoginResult data = (WALoginResult) result;

        owner.dismissLoading();

        switch (requestCode) {
            case -402:

                owner.showShortToastRes(R.string.wa_sdk_network_error);
                break;
            // Codes 4068 and 4069 show the server's own message as a long toast; any other
            // unlisted code falls back to the generic login-failure text.
            case 4068:
            case 4069:

                owner.showLongToast(message);
                break;
            default:

                owner.showShortToastRes(R.string.wa_sdk_login_faild);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, String message, Object result) {
        WALoginResult data = (WALoginResult) result;
        owner.dismissLoading();

        WALoginSession session = new WALoginSession(owner.getActivity());
        session.resetWAUserName();

        Bundle args = owner.getArguments();
        // A fragment may have no arguments, so a fresh bundle is used; this same bundle later
        // carries the real-name keys into RealNameAuthFragment.
        if (null == args) {
            args = new Bundle();
        }

        args.putParcelable("extra_login_result_data", data);
        Intent intent = new Intent();
        // The intent takes the bundle entries present at this point, so the two real-name keys
        // added below are not part of the activity result.
        intent.putExtras(args);
        Activity activity = owner.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }
        //是否显示弹框
        int loginRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        boolean status = CNProtectChecker.isShowRealNameLogin(loginRna, data.getUserRealNameStatus());
        if (status) {
            args.putInt("extra_real_name_type_2", loginRna);
            args.putInt("extra_real_name_type_1", 1);
            Fragment fragment = new RealNameAuthFragment();
            fragment.setArguments(args);
            owner.addFragment(fragment);
        } else {
            owner.exitApp();
        }
    }

}
