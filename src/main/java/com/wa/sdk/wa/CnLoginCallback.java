/*
 * Handles the result of a login started from CNUserDialogActivity, and every outcome first
 * dismisses the activity's loading dialog. Cancel reports RESULT_CANCELED and exits. An error
 * resets the login session, returns to the login way page with the activity's original extras and
 * shows a toast. Success hands the login result back to the caller, opening real-name
 * authentication first when the online setting and the user's status require it.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

public final class CnLoginCallback implements WACallback<WALoginResult> {

    public final CNUserDialogActivity activity;
    public final Bundle arguments;

    public CnLoginCallback(CNUserDialogActivity activity, Bundle arguments) {
        this.activity = activity;
        this.arguments = arguments;
    }

    @Override
    public void onCancel() {
        activity.dismissLoadingDialog();
        Toast.makeText(activity, R.string.wa_sdk_login_cancel, Toast.LENGTH_SHORT).show();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.exit();
    }

    @Override
    public void onError(int i, String message, @Nullable WALoginResult waLoginResult, @Nullable Throwable th) {
        activity.dismissLoadingDialog();
        // The session is reset before the login way page is pushed again.
        UserAuthManager.getInstance().getLoginSession().reset();
        // Back to the login way page
        activity.addFragmentToStack(LoginWayFragment.newInstance(activity.getIntent().getExtras()));
        // -402 shows the network error text, 4068 and 4069 show the server's message as given, and
        // any other code shows the generic login failure.
        switch (i) {
            case -402: {
                Toast.makeText(activity, R.string.wa_sdk_network_error, Toast.LENGTH_SHORT).show();
                break;
            }
            case 4068:
            case 4069: {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(activity, R.string.wa_sdk_login_faild, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    public void onSuccess(int i, String message, WALoginResult waLoginResult) {
        activity.dismissLoadingDialog();
        UserAuthManager.getInstance().getLoginSession().resetWAUserName();
        //Transfer receivedWALoginResult
        arguments.putParcelable("extra_login_result_data", waLoginResult);
        //Finish the login
        Intent intent = new Intent();
        intent.putExtras(arguments);
        // RESULT_OK is set before the real-name decision, so it is in place in both branches.
        activity.setResult(Activity.RESULT_OK, intent);
        //Check Is it necessary to start a compulsory identity check?
        int realNameProtect = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        if(CNProtectChecker.isShowRealNameLogin(realNameProtect, waLoginResult.getUserRealNameStatus())){
            // Same keys as the other real-name paths: the online setting value and type 1.
            arguments.putInt("extra_real_name_type_2",realNameProtect);
            arguments.putInt("extra_real_name_type_1", 1);
            Fragment fragment = new RealNameAuthFragment();
            fragment.setArguments(arguments);
            activity.addFragmentToStack(fragment);
        } else {
            activity.exit();
        }
    }
}
