/*
 * Handles the outcome of a login started from CNUserDialogActivity, and every path first dismisses
 * the activity's loading dialog. Success stores the result, then pushes a real-name step or
 * closes. Failure resets the session and returns to the login-way screen with a toast. Cancel
 * closes with RESULT_CANCELED.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

public final class CNUserDialogWechatCallback implements WACallback {

    public final CNUserDialogActivity activity;
    public final Bundle extras;

    public CNUserDialogWechatCallback(CNUserDialogActivity activity, final Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        WALoginResult result = (WALoginResult) data;

        activity.dismissLoadingDialog();
        // Only the user name is cleared here, while the error path resets the whole session.
        UserAuthManager.getInstance().getLoginSession().resetWAUserName();

        extras.putParcelable("extra_login_result_data", result);
        Intent intent = new Intent();
        intent.putExtras(extras);
        // The result is set before branching, so it is in place whether the real-name step follows
        // or exit() runs. putExtras copies the bundle's current entries, so the keys added below
        // reach only the fragment's arguments.
        activity.setResult(Activity.RESULT_OK, intent);

        // 检测是否需要切换到登录实名认证界面
        int loginRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        int userRealNameStatus = result.getUserRealNameStatus();
        // The choice depends on the server's login real-name setting and this user's status. The
        // fragment receives the same extras plus both real-name type values.
        if (CNProtectChecker.isShowRealNameLogin(loginRna, userRealNameStatus)) {
            extras.putInt("extra_real_name_type_2", loginRna);
            extras.putInt("extra_real_name_type_1", 1);
            Fragment realNameAuthFragment = new RealNameAuthFragment();
            realNameAuthFragment.setArguments(extras);
            activity.addFragmentToStack(realNameAuthFragment);
        } else {
            activity.exit();
        }
    }

    @Override
    public void onError(int code, String message, Object data, Throwable error) {
        WALoginResult result = (WALoginResult) data;

        activity.dismissLoadingDialog();
        UserAuthManager.getInstance().getLoginSession().reset();
        // The new login-way fragment is built from the activity's original intent extras, not from
        // this callback's extras.
        Fragment loginFragment = LoginWayFragment.newInstance(activity.getIntent().getExtras());
        activity.addFragmentToStack(loginFragment);

        switch (code)
        {
            // -402 maps to a network-error text, 4068 and 4069 show the server message as is, and
            // any other code falls back to a generic login-failed text.
            case -402:
                Toast.makeText(activity, R.string.wa_sdk_network_error, Toast.LENGTH_SHORT).show();
                break;
            case 4068:
            case 4069:
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, R.string.wa_sdk_login_faild, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCancel() {
        activity.dismissLoadingDialog();
        Toast.makeText(activity, R.string.wa_sdk_login_cancel, Toast.LENGTH_SHORT).show();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.exit();
    }
}
