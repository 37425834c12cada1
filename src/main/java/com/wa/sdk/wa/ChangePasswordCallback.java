/*
 * Receives the outcome of a password update started from SetPasswordFragment and turns it into
 * toasts, activity results and navigation. On success it parses the returned login data and sets
 * it as the activity result. It then either pushes a real-name authentication page or exits,
 * depending on the online login parameter and the user's real-name status. On error it reacts by
 * code: some codes only toast, some pass the code to the activity as its result and exit, and one
 * builds a login result that describes an account deletion. Every callback first dismisses the
 * fragment's loading indicator.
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

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePasswordCallback implements WACallback {

    public final SetPasswordFragment passwordFragment;

    public ChangePasswordCallback(SetPasswordFragment fragment) {
        passwordFragment = fragment;
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        // The success data is a WAResult whose data is the raw login response string handed to
        // parseLoginResult.
        WAResult result = (WAResult) data;
        passwordFragment.dismissLoading();
        if (result == null) {
            LogUtil.e(Constants.TAG, "CNSetPwdFragment--Update password: " + message);
            passwordFragment.showShortToastRes(R.string.wa_sdk_update_password_faild);
        } else {
            WALoginResult loginResult = UserAuthManager.getInstance().parseLoginResult((String) result.getData());
            if (loginResult == null) {
                LogUtil.e(Constants.TAG, "CNSetPwdFragment--Update password failed: " + message);
                passwordFragment.showShortToastRes(R.string.wa_sdk_update_password_faild);
                return;
            }
            Intent intent = new Intent();
            // The fragment's own arguments are reused, so its starting extras travel with the
            // login result. putExtras copies the bundle's contents at this point, so the real-name
            // keys added later reach the new fragment's arguments but not the result intent.
            Bundle arguments = passwordFragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putParcelable("extra_login_result_data", loginResult);
            intent.putExtras(arguments);
            // 设置登录结果
            Activity activity = passwordFragment.getActivity();
            if (null != activity) {
                activity.setResult(Activity.RESULT_OK, intent);
            }
            int loginRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
            if (CNProtectChecker.isShowRealNameLogin(loginRna, loginResult.getUserRealNameStatus())) {
                arguments.putInt("extra_real_name_type_2", loginRna);
                arguments.putInt("extra_real_name_type_1", 1);
                Fragment fragment = new RealNameAuthFragment();
                fragment.setArguments(arguments);
                passwordFragment.addFragment(fragment);
            } else {
                passwordFragment.exitApp();
            }
        }
    }

    @Override
    public void onError(int code, String message, Object extra, Throwable throwable) {
        WAResult result = (WAResult) extra;
        passwordFragment.dismissLoading();
        // Codes not listed fall to the generic update-failed toast. 500 and -402 map to the
        // server-error and network-error strings.
        switch (code) {
            case 4080:
                passwordFragment.showShortToast(message);
                break;
            // 4072 and 4073 show the server message, set that code as the activity's result code,
            // and exit.
            case 4073:
            case 4072:
                passwordFragment.showShortToast(message);
                Activity activity = passwordFragment.getActivity();
                if (null != activity) {
                    activity.setResult(code);
                }
                passwordFragment.exitApp();
                break;
            case 4084:
                String userId = null;
                String deleteTime = null;
                int deleteStatus = 0;
                Intent intent = null;
                try {
                    // The response body supplies userId, delete_date and apply_delete_status.
                    // These go into a fresh login result alongside the error code and message.
                    JSONObject jobj = new JSONObject((String) result.getData());
                    userId = jobj.optString("userId");
                    deleteTime = jobj.optString("delete_date");
                    deleteStatus = jobj.optInt("apply_delete_status");

                    WALoginResult loginResult = new WALoginResult();
                    loginResult.setCode(code);
                    loginResult.setMessage(message);
                    loginResult.setUserId(userId);
                    loginResult.setApplyDeleteStatus(deleteStatus);
                    loginResult.setDeleteDate(deleteTime);
                    intent = new Intent();
                    Bundle bundle = passwordFragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putParcelable("extra_login_result_data", loginResult);
                    intent.putExtras(bundle);
                } catch (JSONException e) {
                    // If parsing fails, intent stays null. The activity still gets the code as its
                    // result, but with no login data, and the app still exits.
                    LogUtil.d("WASDK_BASE_5.10.0", "账号删除CN结果解析失败：" + e.getMessage());
                }
                passwordFragment.showShortToast(message);

                Activity currentActivity = passwordFragment.getActivity();
                if (null != currentActivity) {
                    currentActivity.setResult(code, intent);
                }
                passwordFragment.exitApp();
                break;
            case 500:
                passwordFragment.showShortToastRes(R.string.wa_sdk_server_error);
                break;
            case -402:
                passwordFragment.showShortToastRes(R.string.wa_sdk_network_error);
                break;
            default:
                passwordFragment.showShortToastRes(R.string.wa_sdk_update_password_faild);
                break;

        }
    }

    @Override
    public void onCancel() {
        passwordFragment.dismissLoading();
    }

}
