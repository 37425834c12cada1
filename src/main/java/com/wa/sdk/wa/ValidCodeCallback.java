/*
 * Handles the result of requesting a validation code for BindMobileFragment. Success shows a
 * toast, moves focus to the code field and sets codeSent. Error and cancel both drop any pending
 * message 1 from the fragment's handler and re-enable the get-code button with its request text.
 */
package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.StringUtil;

public final class ValidCodeCallback implements WACallback {

    public final BindMobileFragment owner;

    public ValidCodeCallback(BindMobileFragment fragment) {
        this.owner = fragment;
    }

    @Override // com.wa.sdk.common.model.WACallback
    public final void onSuccess(int i, String str, Object t) {
        WAResult<String> wAResult = (WAResult) t;
        this.owner.showShortToastRes(R.string.wa_sdk_send_validate_code_success);
        this.owner.codeEdit.setFocusable(true);
        this.owner.codeEdit.requestFocus();
        this.owner.codeSent = true;
    }

    @Override // com.wa.sdk.common.model.WACallback
    public final void onError(int i, String str, Object t, Throwable error) {
        WAResult<String> wAResult = (WAResult) t;
        // Pending message 1 is removed before the button is reset, so a queued handler message
        // cannot change the button afterwards.
        this.owner.handler.removeMessages(1);
        // getCodeButton may be null, so the reset is skipped in that case.
        if (this.owner.getCodeButton != null) {
            this.owner.getCodeButton.setEnabled(true);
            this.owner.getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
        // -402 shows the network error, 500 the server error, and any other code the server's
        // message, or a fixed fallback text when that message is empty.
        if (i == -402) {
            this.owner.showShortToastRes(R.string.wa_sdk_network_error);
        } else if (i == 500) {
            this.owner.showShortToastRes(R.string.wa_sdk_server_error);
        } else {
            this.owner.showShortToast(StringUtil.isEmpty(str) ? "未知错误" : str);
        }
    }

    @Override // com.wa.sdk.common.model.WACallback
    public final void onCancel() {
        this.owner.handler.removeMessages(1);
        if (this.owner.getCodeButton != null) {
            this.owner.getCodeButton.setEnabled(true);
            this.owner.getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
        }
    }
}
