/*
 * Handles the result of email signup from EmailSignupPage. Success hides loading, saves the email
 * as the last one used, and passes the result to the page's normal login-result handling. Failure
 * records a WINGA login event with code "400" and shows a toast chosen by request code. It then
 * lets the page show or refresh a graphic verification code. Cancelling records code "-100".
 */
package com.wa.sdk.wa;

import android.widget.Toast;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.track.LoginTrack;

// 注册回调接口实现，并显示相应的提示消息
public final class RegisterCallback implements WACallback {

    public final EmailSignupPage registerFragment;
    public final String email;

    public RegisterCallback(EmailSignupPage fragment, String email) {
        registerFragment = fragment;
        this.email = email;
    }

    @Override
    public void onSuccess(int requestCode, String requestId, Object object) {
        WAResult result = (WAResult) object;

        // 注册成功
        registerFragment.hideLoading();

        // 记录最后注册成功的email。
        UserAuthManager.getInstance().getLoginSession().saveLastEmail(email);

        // 显示正常的登录结果
        registerFragment.onLoginResult(requestCode, requestId, result, registerFragment.listener, R.string.wa_sdk_register_failed);
    }

    @Override
    public void onError(int requestCode, String requestId, Object object, Throwable throwable) {
        WAResult result = (WAResult) object;

        // The tracked detail joins code and message. Example: code 4054 and message "exists" give
        // "code:4054 , message:exists".
        LoginTrack.getInstance().ghwPostThirdPartyLogin(registerFragment.context, "WINGA", "400", "code:" + requestCode + " , message:" + requestId);
        registerFragment.hideLoading();

        switch (requestCode) {
            case -402:
                // 网络访问失败
                Toast.makeText(registerFragment.context, R.string.wa_sdk_network_error, Toast.LENGTH_SHORT).show();
                break;

            case 500:
                // 服务器错误
                Toast.makeText(registerFragment.context, R.string.wa_sdk_server_error, Toast.LENGTH_SHORT).show();
                break;

            case 4033:
                // 验证码输入错误
                Toast.makeText(registerFragment.context, R.string.wa_sdk_incorrect_verification_code, Toast.LENGTH_LONG).show();
                break;

            case 4054:
                // 邮箱已经存在
                Toast.makeText(registerFragment.context, R.string.wa_sdk_email_already_exist, Toast.LENGTH_LONG).show();
                break;

            // Unlisted codes get a message built from the register-failed string, the request code
            // and the requestId text.
            default:
                // 注册失败，显示错误信息
                String errorMessage = registerFragment.buildErrorMessage(R.string.wa_sdk_register_failed, requestCode, requestId);
                Toast.makeText(registerFragment.context, errorMessage, Toast.LENGTH_LONG).show();
                break;
        }

        // 需要输入验证码
        BaseLoginView.handleGraphCodeResult(result, registerFragment.graphCodeLayout, registerFragment.graphCodeField,
                registerFragment.graphCodeImage);
    }

    @Override
    public void onCancel() {
        // Cancelling is tracked with code "-100" and, unlike an error, no detail message.
        LoginTrack.getInstance().ghwPostThirdPartyLogin(registerFragment.context, "WINGA", "-100");
        registerFragment.hideLoading();
    }
}
