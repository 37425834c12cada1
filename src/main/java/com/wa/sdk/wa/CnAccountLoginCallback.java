/*
 * Turns the sign-in response into UI state, and every outcome dismisses the fragment's loading
 * dialog. Errors map their codes to toasts. A parsed login result is put into the fragment's
 * argument bundle under extra_login_result_data and returned as the activity result. The same
 * bundle, extended with real-name types, becomes the arguments of RealNameAuthFragment when
 * CNProtectChecker asks for it.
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

/**
 * Handles the sign-in started by CnMobileLoginFragment. On success it saves the user name, sets the
 * activity result, and then either opens real-name authentication or exits.
 */
public final class CnAccountLoginCallback implements WACallback {
    public final CnMobileLoginFragment fragment;
    /**
     * The trimmed name that CnMobileLoginFragment passed to signIn; it is saved only after a login
     * result has been parsed.
     */
    public final String userName;

    public CnAccountLoginCallback(CnMobileLoginFragment fragment, String userName) {
        this.fragment = fragment;
        this.userName = userName;
    }

    @Override
    public void onCancel() {
        fragment.dismissLoading();
        // getActivity returns null once the fragment is detached, so the cancelled result is set
        // only while attached.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onError(int code, String msg, Object context, Throwable e) {
        WAResult result = (WAResult) context;
        fragment.dismissLoading();
        LogUtil.e(Constants.TAG, "CNAccountLoginFragment--Login failed: " + msg);
        // Codes -402 and 4036 get fixed local messages, and 4080, 4057, 4058, 4068 and 4069 show
        // the server's msg as is. Any other code shows the generic login-failed text.
        switch (code) {
            case -402:
                fragment.showLongToastRes(R.string.wa_sdk_network_error);
                break;
            case 4036:
                fragment.showLongToastRes(R.string.wa_sdk_login_username_password_error);
                break;
            case 4080:
            case 4057:
            case 4058:
            case 4068:
            case 4069:
                fragment.showLongToast(msg);
                break;
            default:
                fragment.showLongToastRes(R.string.wa_sdk_login_faild);
        }
    }

    @Override
    public void onSuccess(int code, String msg, Object context) {
        WAResult result = (WAResult) context;
        fragment.dismissLoading();
        // A null result and an unparseable data string are both handled as failure: a short toast,
        // no saved name and no activity result.
        if (result == null) {
            LogUtil.e(Constants.TAG, "CNAccountLoginFragment--Login failed: " + msg);
            fragment.showShortToastRes(R.string.wa_sdk_login_faild);
            return;
        }
        String data = (String) result.getData();
        WALoginResult loginResult = UserAuthManager.getInstance().parseLoginResult(data);
        if (loginResult == null) {
            LogUtil.e(Constants.TAG, "CNAccountLoginFragment--Login failed: " + msg);
            fragment.showShortToastRes(R.string.wa_sdk_login_faild);
            return;
        }

        UserAuthManager.getInstance().getLoginSession().saveWAUserName(userName);

        Intent intent = new Intent();
        // When arguments exist, this is the fragment's own arguments bundle, so the puts below
        // also change what the fragment holds.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("extra_login_result_data", loginResult);
        // putExtras copies the bundle's current contents into the intent, so the activity result
        // carries the login result but not the real-name keys added later.
        intent.putExtras(bundle);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }

        // The real-name type comes from the online client parameters and is checked against the
        // user's real-name status from the login result.
        int realNameType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        if (CNProtectChecker.isShowRealNameLogin(realNameType, loginResult.getUserRealNameStatus())) {
            bundle.putInt("extra_real_name_type_2", realNameType);
            // These keys reach RealNameAuthFragment through its arguments; extra_real_name_type_1
            // is always 1 on this path.
            bundle.putInt("extra_real_name_type_1", 1);
            Fragment newFragment = new RealNameAuthFragment();
            newFragment.setArguments(bundle);
            fragment.addFragment(newFragment);
        } else {
            // Without real-name authentication the flow ends here, with RESULT_OK already set.
            fragment.exitApp();
        }
    }
}
