/*
 * Reacts to the send-validation-code request of a FindPasswordCodeFragment. Success toasts, moves
 * focus to the code input and turns counting on. Error and cancel turn counting off, drop pending
 * what-1 messages from its handler and restore the send button.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;

public final class FindPasswordValidCodeCallback implements WACallback {

    public final FindPasswordCodeFragment dialog;

    public FindPasswordValidCodeCallback(final FindPasswordCodeFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        dialog.showShortToastRes(R.string.wa_sdk_send_validate_code_success);
        dialog.codeInput.setFocusable(true);
        dialog.codeInput.requestFocus();
        dialog.counting = true;
    }

    @Override
    public void onError(int code, String message, Object data, Throwable error) {
        // Both failure paths undo the counting state in the same way, and the send button is only
        // touched when it is non-null.
        dialog.counting = false;
        dialog.handler.removeMessages(1);
        if (null != dialog.sendCodeButton) {
            dialog.sendCodeButton.setEnabled(true);
            dialog.sendCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
        switch (code)
        {
            case -402:
                dialog.showShortToastRes(R.string.wa_sdk_network_error);
                break;
            case 500:
                dialog.showShortToastRes(R.string.wa_sdk_server_error);
                break;
            default:
                // -402 and 500 get fixed texts. Any other code shows the server message, or a
                // fixed fallback text when the message is null or empty.
                if (StringUtil.isEmpty(message))
                    dialog.showShortToast("未知错误");
                else
                    dialog.showShortToast(message);
                break;
        }
    }

    @Override
    public void onCancel() {
        dialog.counting = false;
        dialog.handler.removeMessages(1);
        if (null != dialog.sendCodeButton) {
            dialog.sendCodeButton.setEnabled(true);
            dialog.sendCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
    }
}
