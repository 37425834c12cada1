/*
 * Handles the outcome of a guest login started from LoginWayFragment and sets the host activity's
 * result. On success the login result goes into the fragment's argument bundle and a RESULT_OK
 * intent. An account query may start, and the online client parameters then choose the next step:
 * real-name auth, a mobile-binding countdown, or exiting. Errors and cancels show a toast, set
 * RESULT_FIRST_USER or RESULT_CANCELED, and always exit.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;

/**
 * 类 说 明：登录结果回调
 */
public final class LoginWayGuestCallback implements WACallback {

    public final LoginWayFragment host;

    public LoginWayGuestCallback(LoginWayFragment host) {
        this.host = host;
    }

    @Override
    public final void onSuccess(int code, String msg, Object obj) {
        WALoginResult data = (WALoginResult) obj;

        host.dismissLoading();

        UserAuthManager.getInstance().getLoginSession().resetWAUserName();
        Intent intent = new Intent();
        // The same bundle is put into the result intent and later becomes the next fragment's
        // arguments, so that fragment receives the login result too.
        Bundle resultExtras = host.getArguments();
        if (resultExtras == null) {
            resultExtras = new Bundle();
        }
        resultExtras.putParcelable("extra_login_result_data", data);
        intent.putExtras(resultExtras);
        Activity activity = host.getActivity();
        // The fragment may already be detached, so the activity is null-checked before the result
        // is set.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }

        RetryCounter retryCounter = new RetryCounter();
        // The bound-account query runs only when the online enableBindAccount value is nonzero.
        // Its outcome is not awaited before the screen choice below.
        if (WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0) {
            WAUserProxy.queryBoundAccount(new BoundAccountQueryCallback(retryCounter));
        }

        WAParameterResult clientParameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
        // A guestLoginBindAlert of 0 skips the mobile check. Any other value sends users without a
        // bound mobile to CountdownBindMobileFragment. Users with a bound mobile take the same
        // real-name check as the 0 case.
        if (clientParameterResult.getGuestLoginBindAlert() == 0) {
            int loginRealNameType = clientParameterResult.getLoginRna();
            if (CNProtectChecker.isShowRealNameLogin(loginRealNameType, data.getUserRealNameStatus())) {
                // The real-name fragment gets the online loginRna value as type 2 and a fixed 1 as
                // type 1.
                resultExtras.putInt("extra_real_name_type_2", loginRealNameType);
                resultExtras.putInt("extra_real_name_type_1", 1);
                Fragment fragment = new RealNameAuthFragment();
                fragment.setArguments(resultExtras);
                host.addFragment(fragment);
            } else {
                host.exitApp();
            }
        } else {
            if (data.isBindMobile()) {
                int loginRealNameType = clientParameterResult.getLoginRna();
                if (CNProtectChecker.isShowRealNameLogin(loginRealNameType, data.getUserRealNameStatus())) {
                    resultExtras.putInt("extra_real_name_type_2", loginRealNameType);
                    resultExtras.putInt("extra_real_name_type_1", 1);
                    Fragment fragment = new RealNameAuthFragment();
                    fragment.setArguments(resultExtras);
                    host.addFragment(fragment);
                } else {
                    host.exitApp();
                }
            } else {
                Fragment fragment = new CountdownBindMobileFragment();
                fragment.setArguments(resultExtras);
                host.addFragment(fragment);
            }
        }
    }

    @Override
    public final void onError(int errCode, String msg, Object obj, Throwable e) {
        WALoginResult data = (WALoginResult) obj;

        host.dismissLoading();

        // Code 4036 shows a fixed username/password text. Codes 4057 and 4058 show the server
        // message briefly, 4068 and 4069 show it long, and unknown codes show a generic failure.
        switch (errCode) {
            case -402:
                host.showShortToastRes(R.string.wa_sdk_network_error);
                break;
            case 4036:
                host.showShortToastRes(R.string.wa_sdk_login_username_password_error);
                break;
            case 4057:
            case 4058:
                host.showShortToast(msg);
                break;
            case 4068:
            case 4069:
                host.showLongToast(msg);
                break;
            default:
                host.showShortToastRes(R.string.wa_sdk_login_faild);
                break;
        }
        Intent intent = new Intent();
        // A missing result is replaced, so the error code and message always reach the caller
        // inside the intent.
        if (data == null) {
            data = new WALoginResult();
        }
        data.setCode(errCode);
        data.setMessage(msg);
        intent.putExtra("extra_login_result_data", data);
        Activity activity = host.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_FIRST_USER, intent);
        }
        host.exitApp();
    }

    @Override
    public final void onCancel() {
        host.dismissLoading();
        host.showShortToastRes(R.string.wa_sdk_login_cancel);

        Activity activity = host.getActivity();
        if (activity != null) {
            // A cancel attaches no intent, so the caller gets no login data.
            activity.setResult(Activity.RESULT_CANCELED);
        }
        host.exitApp();
    }
}
