/*
 * Handles the outcome of an account login started from an AccountChangeFragment, driving that
 * fragment's UI and the hosting activity's result. Every callback first dismisses the fragment's
 * loading indicator. On success the response data is parsed into a login result and the user name
 * is saved to the login session. The result is then put into the fragment's argument bundle and
 * set on the activity as RESULT_OK, and an online client parameter decides whether to add a
 * real-name authentication fragment with that bundle or exit. Cancel sets RESULT_CANCELED and
 * exits; errors only show a toast.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class AccountLoginCallback implements WACallback {
    public final AccountChangeFragment fragment;
    /**
     * The name typed by the user, saved to the login session on success rather than taken from the
     * response.
     */
    public final String userName;

    public AccountLoginCallback(AccountChangeFragment fragment, String userName) {
        this.fragment = fragment;
        this.userName = userName;
    }

    @Override
    public void onCancel() {
        fragment.dismissLoading();
        fragment.showShortToastRes(R.string.wa_sdk_login_cancel);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        // Runs even when the fragment is detached and no activity result could be set.
        fragment.exitApp();
    }

    @Override
    public void onError(int code, String msg, Object context, Throwable e) {
        WAResult result = (WAResult) context;
        fragment.dismissLoading();
        LogUtil.e(Constants.TAG, "CNAccountLoginFragment--Login failed: " + msg);
        // Only 4080, 4057, 4058, 4068 and 4069 show the message passed in, the last two as a long
        // toast; other codes get fixed string resources.
        switch (code) {
            case -402:
                fragment.showShortToastRes(R.string.wa_sdk_network_error);
                break;
            case 4036:
                fragment.showShortToastRes(R.string.wa_sdk_login_username_password_error);
                break;
            case 4080:
            case 4057:
            case 4058:
                fragment.showShortToast(msg);
                break;
            case 4068:
            case 4069:
                fragment.showLongToast(msg);
                break;
            default:
                fragment.showShortToastRes(R.string.wa_sdk_login_faild);
        }
    }

    @Override
    public void onSuccess(int code, String msg, Object context) {
        WAResult result = (WAResult) context;
        fragment.dismissLoading();
        String data = (String) result.getData();
        WALoginResult loginResult = UserAuthManager.getInstance().parseLoginResult(data);
        // A success call whose data cannot be parsed is treated as a failure: no activity result
        // is set and the fragment stays open.
        if (loginResult == null) {
            LogUtil.e(Constants.TAG, "CNAccountLoginFragment--Login failed: " + msg);
            fragment.showShortToastRes(R.string.wa_sdk_login_faild);
            return;
        }

        //保存登录账号
        UserAuthManager.getInstance().getLoginSession().saveWAUserName(userName);

        Bundle bundle = fragment.getArguments();
        // Without arguments a fresh bundle is used, so the login result still reaches the intent.
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putParcelable("extra_login_result_data", loginResult);

        Intent intent = new Intent();
        // The extras are copied now, so the real-name keys added below reach only the new
        // fragment's arguments, not the activity result.
        intent.putExtras(bundle);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }

        int realNameType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        if (CNProtectChecker.isShowRealNameLogin(realNameType, loginResult.getUserRealNameStatus())) {
            bundle.putInt("extra_real_name_type_2", realNameType);
            bundle.putInt("extra_real_name_type_1", 1);
            Fragment newFragment = new RealNameAuthFragment();
            newFragment.setArguments(bundle);
            // The activity result is already RESULT_OK before this fragment is shown.
            fragment.addFragment(newFragment);
        } else {
            fragment.exitApp();
        }
    }
}
