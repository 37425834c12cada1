/*
 * Handles the result of a guest login started from the account-change screen. On success it hides
 * the loading, resets the stored user name and sets the activity result with the login result
 * placed in the fragment's arguments bundle. When binding is enabled it queries bound accounts,
 * then opens a real-name page, a countdown mobile-bind page, or exits. On error it turns the code
 * into a toast, and cancel only dismisses the loading.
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
import com.wa.sdk.wa.user.WALoginSession;

public final class AccountChangeGuestCallback implements WACallback {
    public final AccountChangeFragment accountFragment;

    public AccountChangeGuestCallback(AccountChangeFragment fragment) {
        this.accountFragment = fragment;
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        WALoginResult loginResult = (WALoginResult) data;
        accountFragment.dismissLoading();
        new WALoginSession(accountFragment.getActivity()).resetWAUserName();
        Intent intent = new Intent();
        // The same bundle feeds the activity result and the next fragment's arguments.
        // Intent.putExtras copies its entries at that moment, so the real-name keys added further
        // down reach only the next fragment, not the activity result.
        Bundle bundle = accountFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putParcelable("extra_login_result_data", loginResult);
        intent.putExtras(bundle);
        Activity activity = accountFragment.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }
        final RetryCounter retryCounter = new RetryCounter();
        // Any nonzero enableBindAccount starts the bound-account query with a fresh RetryCounter.
        // Nothing waits for it, so the page choice below runs at once.
        if (WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0) {
            WAUserProxy.queryBoundAccount(new BoundAccountQueryCallback(retryCounter));
        }
        WAParameterResult parameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
        // Guests with guestLoginBindAlert 0, and users whose mobile is already bound, go to the
        // real-name check. Everyone else gets CountdownBindMobileFragment. For example, alert 1
        // with isBindMobile false opens the countdown page.
        if (parameterResult.getGuestLoginBindAlert() == 0) {
            int realName = parameterResult.getLoginRna();
            // When isShowRealNameLogin accepts loginRna and the user's status,
            // RealNameAuthFragment gets loginRna as extra_real_name_type_2 and 1 as
            // extra_real_name_type_1. Otherwise the app exits.
            if (CNProtectChecker.isShowRealNameLogin(realName, loginResult.getUserRealNameStatus())) {
                bundle.putInt("extra_real_name_type_2", realName);
                bundle.putInt("extra_real_name_type_1", 1);
                BaseFragment accountChange = accountFragment;
                Fragment realNameAuth = new RealNameAuthFragment();
                realNameAuth.setArguments(bundle);
                accountChange.addFragment(realNameAuth);
            } else {
                accountFragment.exitApp();
            }
        } else if (loginResult.isBindMobile()) {
            int realName = parameterResult.getLoginRna();
            if (CNProtectChecker.isShowRealNameLogin(realName, loginResult.getUserRealNameStatus())) {
                bundle.putInt("extra_real_name_type_2", realName);
                bundle.putInt("extra_real_name_type_1", 1);
                BaseFragment accountChange = accountFragment;
                Fragment realNameAuth = new RealNameAuthFragment();
                realNameAuth.setArguments(bundle);
                accountChange.addFragment(realNameAuth);
            } else {
                accountFragment.exitApp();
            }
        } else {
            BaseFragment accountChange = accountFragment;
            Fragment countdownBindMobile = new CountdownBindMobileFragment();
            countdownBindMobile.setArguments(bundle);
            accountChange.addFragment(countdownBindMobile);
        }
    }

    @Override
    public void onError(int code, String message, Object data, Throwable exception) {
        WALoginResult loginResult = (WALoginResult) data;
        accountFragment.dismissLoading();
        // -402 shows the network message and 4036 the credentials message. 4057 and 4058 show the
        // server message briefly, 4068 and 4069 show it long, and any other code shows the generic
        // login failure.
        switch (code) {
            case -402:
                accountFragment.showShortToastRes(R.string.wa_sdk_network_error);
                break;
            case 4036:
                accountFragment.showShortToastRes(R.string.wa_sdk_login_username_password_error);
                break;
            case 4057:
            case 4058:
                accountFragment.showShortToast(message);
                break;
            case 4068:
            case 4069:
                accountFragment.showLongToast(message);
                break;
            default:
                accountFragment.showShortToastRes(R.string.wa_sdk_login_faild);
                break;
        }

    }

    @Override
    public void onCancel() {
        accountFragment.dismissLoading();
    }
}
