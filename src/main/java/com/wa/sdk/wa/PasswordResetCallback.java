/*
 * Handles the result of saving a new password from SetNewPasswordPage. Every path hides the page's
 * loading view. Success also resets the email login limit and moves the owning flow to step 2.
 * Errors show a toast chosen by request code.
 */
package com.wa.sdk.wa;

import android.widget.Toast;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.common.utils.LoginEmailLimitHelper;

public final class PasswordResetCallback implements WACallback {

    public final SetNewPasswordPage passwordFragment;

    public PasswordResetCallback(SetNewPasswordPage fragment) {
        passwordFragment = fragment;
    }

    @Override
    public void onSuccess(int requestCode, String requestId, Object object) {
        WAResult result = (WAResult) object;

        passwordFragment.hideLoading();

        // A successful reset clears the record kept by LoginEmailLimitHelper for this context.
        new LoginEmailLimitHelper(passwordFragment.context).reset();

        // Moves to step 2 through the page's session owner rather than the page itself.
        passwordFragment.session.owner.showStep(2);
    }

    @Override
    public void onError(int requestCode, String requestId, Object object, Throwable throwable) {
        WAResult result = (WAResult) object;

        passwordFragment.hideLoading();

        switch (requestCode) {
            case -402:
                // 网络访问失败
                Toast.makeText(passwordFragment.context, R.string.wa_sdk_network_error, Toast.LENGTH_SHORT).show();
                break;

            case 500:
                // 服务器错误
                Toast.makeText(passwordFragment.context, R.string.wa_sdk_server_error, Toast.LENGTH_SHORT).show();
                break;

            case 4033:
                // 验证码输入错误
                Toast.makeText(passwordFragment.context, R.string.wa_sdk_incorrect_verification_code, Toast.LENGTH_LONG).show();
                break;

            // Unlisted codes get a message built from the update-failed string, the request code
            // and the requestId text.
            default:
                // 保存密码失败，显示错误信息
                String errorMessage = passwordFragment.buildErrorMessage(R.string.wa_sdk_update_password_failed, requestCode, requestId);
                Toast.makeText(passwordFragment.context, errorMessage, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onCancel() {
        passwordFragment.hideLoading();
    }
}
