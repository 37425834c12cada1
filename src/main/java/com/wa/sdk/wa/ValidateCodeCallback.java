/*
 * Reacts to a request for a verification code by updating the request button and the owner's
 * isCounting flag. Success toasts, focuses the button and sets isCounting. Error and cancel both
 * clear the flag, drop message 1 from the handler and restore the button's enabled state and text;
 * an error also shows a toast chosen by its code.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.ToastUtils;

/**
 * 在线请求验证码的回调
 */
public final class ValidateCodeCallback implements WACallback {

    public final VerifyCodeHelper owner;
    public final FragmentActivity activity;
    public final Button button;
    public final Handler handler;

    public ValidateCodeCallback(VerifyCodeHelper owner, FragmentActivity activity, Button button, Handler handler) {
        this.owner = owner;
        this.activity = activity;
        this.button = button;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(int code, String msg, Object data) {
        ToastUtils.showShortToast(activity, R.string.wa_sdk_send_validate_code_success);
        button.setFocusable(true);
        button.requestFocus();
        owner.isCounting = true;
    }

    @Override
    public final void onError(int code, String msg, Object data, Throwable e) {
        owner.isCounting = false;
        // Message 1 is removed so nothing queued for it on this handler runs after the reset.
        handler.removeMessages(1);
        if (button != null) {
            button.setEnabled(true);
            button.setText(R.string.wa_sdk_request_vaild_code);
        }

        switch (code) {
            case 500:
                ToastUtils.showShortToast(activity, R.string.wa_sdk_server_error);
                break;
            case -402:
                ToastUtils.showShortToast(activity, R.string.wa_sdk_network_error);
                break;
            default:
                // Any other code shows the server message, or a fixed fallback text when that
                // message is empty.
                ToastUtils.showShortToast(activity, StringUtil.isEmpty(msg) ? "未知错误" : msg);
        }
    }

    @Override
    public final void onCancel() {
        owner.isCounting = false;
        handler.removeMessages(1);
        if (button != null) {
            button.setEnabled(true);
            button.setText(R.string.wa_sdk_request_vaild_code);
        }
    }
}
