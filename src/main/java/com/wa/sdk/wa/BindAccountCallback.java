/*
 * Handles the result of binding a mobile number from BindMobileFragment. On success it sets
 * RESULT_OK on the host activity, with the fragment's arguments as extras. It then finds the login
 * result, first in the stored arguments and then in the saved login session. From the server's
 * real-name setting it either pushes RealNameAuthFragment or exits. Errors only show a toast and
 * leave the screen open.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.WALoginSession;

// 绑定回调接口实现
public final class BindAccountCallback implements WACallback {

    public final BindMobileFragment fragment;
    public final Bundle arguments;

    public BindAccountCallback(BindMobileFragment fragment, Bundle arguments) {
        this.fragment = fragment;
        this.arguments = arguments;
    }

    @Override
    public void onSuccess(int requestCode, String requestId, Object object) {
        // A null result is treated as a failure: a toast is shown, and no activity result is set.
        WAResult bindResult = (WAResult) object;
        if (bindResult == null) {
            fragment.showShortToastRes(R.string.wa_sdk_bind_faild);
            return;
        }

        Intent data = new Intent();
        // The extras come from fragment.getArguments(), while the login result below is read from
        // the arguments bundle passed to this callback's constructor.
        data.putExtras(fragment.getArguments());
        Activity hostActivity = fragment.getActivity();
        if (hostActivity != null) {
            hostActivity.setResult(Activity.RESULT_OK, data);
        }

        // The key matches the one CNUserDialogGuestCallback stores the login result under. The
        // saved login session is the fallback when the key is absent.
        WALoginResult loginResult = (WALoginResult) arguments.getParcelable("extra_login_result_data");
        if (loginResult == null) {
            WALoginSession loginSession = new WALoginSession(fragment.getActivity());
            loginResult = loginSession.getLoginData();
        }

        if (loginResult == null) {
            // 登录信息未返回, 直接关闭
            Activity activity = fragment.getActivity();
            if (activity != null) {
                // Result code 1 replaces the RESULT_OK set above, so the caller can tell that
                // binding succeeded but no login data was found.
                activity.setResult(1);
            }
            fragment.exitApp();
            return;
        }

        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        int rnaConfig = clientParameter.getLoginRna();
        boolean needRealName = CNProtectChecker.isShowRealNameLogin(rnaConfig, loginResult.getUserRealNameStatus());
        if (needRealName) {
            // 实名认证
            arguments.putInt("extra_real_name_type_2", rnaConfig);
            arguments.putInt("extra_real_name_type_1", 1);
            Fragment realNameFragment = new RealNameAuthFragment();
            realNameFragment.setArguments(arguments);
            fragment.addFragment(realNameFragment);
        } else {
            fragment.exitApp();
        }
    }

    @Override
    public void onError(int requestCode, String requestId, Object object, Throwable throwable) {
        WAResult bindResult = (WAResult) object;

        // Known codes map to fixed strings. For 4033 the requestId is shown as the message text.
        // Any other code shows the generic bind-failed text.
        switch (requestCode) {
            case -402:
                fragment.showShortToastRes(R.string.wa_sdk_network_error);
                break;

            case 500:
                fragment.showShortToastRes(R.string.wa_sdk_server_error);
                break;

            case 4033:
                fragment.showShortToast(requestId);
                break;

            default:
                fragment.showShortToastRes(R.string.wa_sdk_bind_faild);
                break;
        }
    }

    @Override
    public void onCancel() {
        // Do nothing.
    }
}
