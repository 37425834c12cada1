/*
 * Handles the result of an account-change login for AccountChangeFragment. On success it clears
 * the stored WA user name, returns the login result to the hosting activity as RESULT_OK, and then
 * either opens real-name authentication or exits the app, depending on the online login parameter
 * and the user's real-name status. On error or cancel it only dismisses loading, and errors also
 * show a toast.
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

public final class AccountChangeQqCallback implements WACallback {
    public final AccountChangeFragment owner;

    public AccountChangeQqCallback(AccountChangeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int code, String msg, Object data) {
        WALoginResult result = (WALoginResult) data;
        owner.dismissLoading();
        WALoginSession loginSession = new WALoginSession(owner.getActivity());
        loginSession.resetWAUserName();

        Bundle params = owner.getArguments();
        // Arguments may be absent, and a new bundle lets the puts below proceed.
        if (params == null) {
            params = new Bundle();
        }

        params.putParcelable("extra_login_result_data", result);

        Intent intent = new Intent();
        intent.putExtras(params);
        Activity activity = owner.getActivity();
        // getActivity is null once the fragment is detached; the result is then skipped but the
        // real-name check still runs.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }

        WASdkOnlineParameter waParam = WASdkOnlineParameter.getInstance();
        int loginRna = waParam.getClientParameter().getLoginRna();

        boolean isRealNameLogin = CNProtectChecker.isShowRealNameLogin(loginRna,
                result.getUserRealNameStatus());
        if (isRealNameLogin) {
            // These two ints are added after Intent.putExtras copied the bundle, so they reach
            // only the auth fragment's arguments, not the activity result.
            params.putInt("extra_real_name_type_2", loginRna);
            params.putInt("extra_real_name_type_1", 1);
            Fragment fragment = new RealNameAuthFragment();
            fragment.setArguments(params);
            owner.addFragment(fragment);
        } else {
            owner.exitApp();
        }
    }

    @Override
    public void onError(int code, String msg, Object data, Throwable throwable) {
        WALoginResult result = (WALoginResult) data;

        owner.dismissLoading();

        // -402 gets the network-error text, 4068 and 4069 show the server's own message, and any
        // other code gets a generic login-failure text.
        if (code == -402) {
            owner.showShortToastRes(R.string.wa_sdk_network_error);
        } else if (code == 4068 || code == 4069) {
            owner.showShortToast(msg);
        } else {
            owner.showShortToastRes(R.string.wa_sdk_login_faild);
        }
    }

    @Override
    public void onCancel() {
        owner.dismissLoading();
    }
}
