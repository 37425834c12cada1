/*
 * Handles the outcome of a WINGA login started from LoginDialog. Each path first hides the
 * dialog's loading indicator, reports the outcome to LoginTrack, then informs the result callback.
 * Cancel, error and the two empty-result cases end by reopening the agreement dialog when
 * autoLogin is set, or the after-CMP notice otherwise. A parsed login result goes to the login
 * manager instead.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.widget.Toast;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.model.WALoginResult;

/**
 * 登录界面的登录回调
 */
public final class LoginDialogWingaCallback implements WACallback {

    /*
    成员变量
     */
    /** LoginDialog */
    public final LoginDialog owner;
    /** 登录回调 */
    public final LoginDialogResultCallback callback;

    public LoginDialogWingaCallback(LoginDialog owner, LoginDialogResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onCancel() {
        // Hidden first so the loading indicator does not stay over the dialog shown next.
        owner.hideLoadingDialog();
        LoginTrack.getInstance().ghwPostThirdPartyLogin(owner.getContext(), "WINGA",
                Integer.toString(-100)); // 取消登录时，为【-100】
        // Cancel is forwarded before the follow-up dialog below is shown.
        callback.onCancel();

        if (owner.autoLogin) {
            owner.showAgreementDialog();
        } else {
            owner.showAfterCmpNotice();
        }
    }

    @Override
    public final void onError(int code, String message, Object result, Throwable throwable) {
        owner.hideLoadingDialog();
        // Only the toast text depends on the code; tracking, the callback and the follow-up dialog
        // run the same way for every code.
        switch (code) {
            case -402:
                ToastUtils.showLongToast(R.string.wa_sdk_network_error);
                break;
            case 4036:
            case 4057:
            case 4058:
                // 账号或密码不正确
                StringBuilder errorMessageBuilder = new StringBuilder(WAUiUtils.getString(R.string.wa_sdk_incorrect_account_or_password));
                // E.g. code 4057 shows the localized incorrect-account text followed by " (4057)".
                errorMessageBuilder.append(" (").append(code).append(")");
                ToastUtils.showLongToast(errorMessageBuilder.toString());
                break;
            case 4033:
                // 验证码错误
                ToastUtils.showLongToast(R.string.wa_sdk_incorrect_verification_code);
                break;
            default:
                // Any other code, e.g. 5001 with message "busy", shows the login-failed text plus
                // "(5001):busy"; an empty or null message drops the colon part.
                StringBuilder builder = new StringBuilder(WAUiUtils.getString(R.string.wa_sdk_login_failed));
                builder.append("(").append(code).append(")");
                if (!TextUtils.isEmpty(message)) {
                    builder.append(":").append(message);
                }
                ToastUtils.showLongToast(builder.toString());
                break;
        }
        LoginTrack.getInstance().ghwPostThirdPartyLogin(owner.getContext(), "WINGA",
                Integer.toString(400), "code:" + code + " , message:" + message); // 登录失败时，为【400】
        // The callback gets the code, message and throwable, but null in place of the result.
        callback.onError(code, message, null, throwable);

        if (owner.autoLogin) {
            owner.showAgreementDialog();
        } else {
            owner.showAfterCmpNotice();
        }
    }

    @Override
    public final void onSuccess(int code, String message, Object result) {
        owner.hideLoadingDialog();
        WAResult waResult = (WAResult) result;
        // A null result counts as failure: the tracker records -1 while the callback receives code
        // 400.
        if (waResult == null) {
            LogUtil.e(Constants.TAG, "Login failed, result is null: " + message);
            Toast.makeText(owner.getContext(), R.string.wa_sdk_login_faild, Toast.LENGTH_SHORT).show();
            LoginTrack.getInstance().ghwPostThirdPartyLogin(owner.getContext(), "WINGA",
                    Integer.toString(-1), "Login failed, result is null. code:" + code
                            + ", message:" + message); // SDK登录失败时，错误码为【-1】
            callback.onError(400, "result is null", null, null);

            if (owner.autoLogin) {
                owner.showAgreementDialog();
            } else {
                owner.showAfterCmpNotice();
            }
            return;
        }

        // 解析登录结果
        WALoginResult loginResult = UserAuthManager.getInstance().parseLoginResult((String) waResult.getData());
        // waResult's data must be a String for the cast above; a null parse result is handled the
        // same way as a null result.
        if (loginResult == null) {
            LogUtil.e(Constants.TAG, "Login failed, loginResult is null: " + message);
            Toast.makeText(owner.getContext(), R.string.wa_sdk_login_faild, Toast.LENGTH_SHORT).show();
            LoginTrack.getInstance().ghwPostThirdPartyLogin(owner.getContext(), "WINGA",
                    Integer.toString(-1), "Login failed, loginResult is null. code: "
                            + code + ", message:" + message); // SDK登录失败时，错误码为【-1】
            callback.onError(400, "loginResult is null", null, null);

            if (owner.autoLogin) {
                owner.showAgreementDialog();
            } else {
                owner.showAfterCmpNotice();
            }
            return;
        }

        // 登录成功
        LoginTrack.getInstance().ghwPostThirdPartyLogin(owner.getContext(), "WINGA",
                Integer.toString(200)); // SDK登录成功时，错误码为【200】
        // Success goes to callback.loginManager, and the login UI is not reopened.
        callback.loginManager.onLoginSuccess(code, message, loginResult);
    }

}
