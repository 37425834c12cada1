/*
 * Handles the result of a guest login started from CNUserDialogActivity. On success it stores the
 * login result in the arguments and in the activity result, and may query bound accounts. It then
 * ends in one of three ways: real-name verification, the countdown mobile-binding screen, or
 * closing the dialog. The choice depends on the guest bind alert setting, whether the account
 * already has a mobile bound, and the real-name rules. On error it clears the session, returns to
 * the login-way screen and shows a toast. Cancelling closes the dialog with RESULT_CANCELED.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

// 登录回调接口实现，并显示相应的提示消息
public final class CNUserDialogGuestCallback implements WACallback {

    public final CNUserDialogActivity dialogActivity;
    public final Bundle arguments;

    public CNUserDialogGuestCallback(CNUserDialogActivity dialogActivity, Bundle arguments) {
        this.dialogActivity = dialogActivity;
        this.arguments = arguments;
    }

    @Override
    public void onCancel() {
        dialogActivity.dismissLoadingDialog();

        Toast.makeText(dialogActivity, R.string.wa_sdk_login_cancel, Toast.LENGTH_SHORT).show();

        dialogActivity.setResult(Activity.RESULT_CANCELED);
        dialogActivity.exit();
    }

    @Override
    public void onSuccess(int requestCode, String requestId, Object object) {
        WALoginResult loginResult = (WALoginResult) object;

        dialogActivity.dismissLoadingDialog();

        // Only the stored user name is reset here. onError resets the whole session instead.
        UserAuthManager.getInstance().getLoginSession().resetWAUserName();

        Intent data = new Intent();
        // The login result is added to the arguments before they are copied into the result
        // intent. That way the activity result and any fragment pushed below both carry it under
        // "extra_login_result_data".
        arguments.putParcelable("extra_login_result_data", loginResult);
        data.putExtras(arguments);
        dialogActivity.setResult(Activity.RESULT_OK, data);

        // A new counter is created for each success and passed only to the bound-account query.
        RetryCounter retryCounter = new RetryCounter();

        // Bound accounts are queried only when enableBindAccount is non-zero. The query runs
        // alongside the navigation below, which does not wait for it.
        if (WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0) {
            WAUserProxy.queryBoundAccount(new BoundAccountQueryCallback(retryCounter));
        }

        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        // With the bind alert off (0), only real-name rules decide. With it on, a guest who
        // already has a mobile bound gets the same real-name check. Otherwise the guest is sent to
        // CountdownBindMobileFragment.
        if (clientParameter.getGuestLoginBindAlert() == 0) {
            int rnaConfig = clientParameter.getLoginRna();
            boolean needRealName = CNProtectChecker.isShowRealNameLogin(rnaConfig, loginResult.getUserRealNameStatus());

            if (needRealName) {
                // 实名认证
                arguments.putInt("extra_real_name_type_2", rnaConfig);
                arguments.putInt("extra_real_name_type_1", 1);
                Fragment realNameFragment = new RealNameAuthFragment();
                realNameFragment.setArguments(arguments);
                dialogActivity.addFragmentToStack(realNameFragment);
            } else {
                dialogActivity.exit();
            }
        } else {
            if (loginResult.isBindMobile()) {
                int rnaConfig = clientParameter.getLoginRna();
                boolean needRealName = CNProtectChecker.isShowRealNameLogin(rnaConfig, loginResult.getUserRealNameStatus());
                if (needRealName) {
                    arguments.putInt("extra_real_name_type_2", rnaConfig);
                    arguments.putInt("extra_real_name_type_1", 1);
                    Fragment realNameFragment = new RealNameAuthFragment();
                    realNameFragment.setArguments(arguments);
                    dialogActivity.addFragmentToStack(realNameFragment);
                } else {
                    dialogActivity.exit();
                }
            } else {
                Fragment bindMobileFragment = new CountdownBindMobileFragment();
                if (arguments != null) {
                    bindMobileFragment.setArguments(arguments);
                }
                dialogActivity.addFragmentToStack(bindMobileFragment);
            }
        }
    }

    @Override
    public void onError(int requestCode, String requestId, Object object, Throwable throwable) {
        WALoginResult loginResult = (WALoginResult) object;

        dialogActivity.dismissLoadingDialog();

        UserAuthManager.getInstance().getLoginSession().reset();

        // The login-way screen is rebuilt from the activity's original intent extras, so the user
        // can pick a login method again before the toast shows.
        dialogActivity.addFragmentToStack(LoginWayFragment.newInstance(dialogActivity.getIntent().getExtras()));

        switch (requestCode) {
            case -402:
                Toast.makeText(dialogActivity, R.string.wa_sdk_network_error, Toast.LENGTH_SHORT).show();
                break;

            case 4036:
                Toast.makeText(dialogActivity, R.string.wa_sdk_login_username_password_error, Toast.LENGTH_SHORT).show();
                break;

            // For these four codes the requestId is shown as the message text. Any other unlisted
            // code shows the generic login-failed text.
            case 4057:
            case 4058:
            case 4068:
            case 4069:
                Toast.makeText(dialogActivity, requestId, Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(dialogActivity, R.string.wa_sdk_login_faild, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
