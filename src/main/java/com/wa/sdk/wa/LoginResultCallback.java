/*
 * Handles a login request result inside CNUserDialogActivity. Success parses the result, saves it
 * to the login session and returns it to the caller as RESULT_OK, then either shows the real-name
 * authentication step or exits. Failure, cancellation or an unparseable result dismisses the
 * loading dialog and pushes a fresh LoginWayFragment built from the activity's extras, so the user
 * can choose a login method again.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

public final class LoginResultCallback implements WACallback {

    public final CNUserDialogActivity activity;

    public LoginResultCallback(CNUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override // com.wa.sdk.common.model.WACallback
    public final void onSuccess(int i, String s, Object t) {
        WAResult<String> wAResult = (WAResult) t;
        this.activity.dismissLoadingDialog();
        // A null result, or data that parseLoginResult cannot turn into a WALoginResult, is
        // treated as a failed login.
        if (wAResult == null) {
            Toast.makeText(this.activity, R.string.wa_sdk_login_faild, Toast.LENGTH_SHORT).show();
            this.activity.addFragmentToStack(LoginWayFragment.newInstance(this.activity.getIntent().getExtras()));
            return;
        }
        WALoginResult parseLoginResult = UserAuthManager.getInstance().parseLoginResult(wAResult.getData());
        if (parseLoginResult == null) {
            Toast.makeText(this.activity, R.string.wa_sdk_login_faild, Toast.LENGTH_SHORT).show();
            this.activity.addFragmentToStack(LoginWayFragment.newInstance(this.activity.getIntent().getExtras()));
            return;
        }

        // The session is saved before any result is returned, so it exists whether the flow ends
        // here or goes on to the real-name step.
        UserAuthManager.getInstance().getLoginSession().saveLoginData(parseLoginResult);
        Intent intent = this.activity.getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        // This bundle is used twice: putExtras copies the login result into the intent, and the
        // same bundle, with the real-name keys added later, becomes the fragment's arguments.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_login_result_data", parseLoginResult);
        intent.putExtras(bundle);
        // The OK result is already set if a real-name step follows.
        this.activity.setResult(Activity.RESULT_OK, intent);
        int mClientRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
        // CNProtectChecker decides from the client's login setting and the user's real-name
        // status; when it says yes, RealNameAuthFragment gets that setting as
        // extra_real_name_type_2 and 1 as extra_real_name_type_1.
        if (CNProtectChecker.isShowRealNameLogin(mClientRna, parseLoginResult.getUserRealNameStatus())) {
            bundle.putInt("extra_real_name_type_2", mClientRna);
            bundle.putInt("extra_real_name_type_1", 1);
            Fragment fragment = new RealNameAuthFragment();
            fragment.setArguments(bundle);
            this.activity.addFragmentToStack(fragment);
            return;
        }

        this.activity.exit();
    }

    @Override // com.wa.sdk.common.model.WACallback
    public final void onError(int i, String s, Object t, Throwable error) {
        WAResult<String> wAResult = (WAResult) t;
        this.activity.dismissLoadingDialog();
        // The login method page is pushed before any toast, so every error code returns the user
        // to method selection.
        this.activity.addFragmentToStack(LoginWayFragment.newInstance(this.activity.getIntent().getExtras()));
        // -402 shows the network error; 4080, 4057, 4058, 4068 and 4069 show the server's message;
        // 4036 shows the username or password error; any other code shows the generic login
        // failure text.
        if (i == -402) {
            Toast.makeText(this.activity, R.string.wa_sdk_network_error, Toast.LENGTH_SHORT).show();

            return;
        }
        if (i == 4080 || i == 4057 || i == 4058) {
            Toast.makeText(this.activity, s, Toast.LENGTH_SHORT).show();

        } else if (i == 4068 || i == 4069) {
            Toast.makeText(this.activity, s, Toast.LENGTH_SHORT).show();

        } else if (i == 4036) {
            Toast.makeText(this.activity, R.string.wa_sdk_login_username_password_error, Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this.activity, R.string.wa_sdk_login_faild, Toast.LENGTH_SHORT).show();
        }
    }

    @Override // com.wa.sdk.common.model.WACallback
    public final void onCancel() {
        this.activity.dismissLoadingDialog();
        this.activity.addFragmentToStack(LoginWayFragment.newInstance(this.activity.getIntent().getExtras()));
    }
}
