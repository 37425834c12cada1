/*
 * Handles the result of unbinding one platform account from a row in AccountManagerFragment. It
 * holds that row's button and status text, plus a WABindResult that gets the final code and
 * message and is passed to the global account callback. onCancel posts UnbindCancelTask to the UI
 * thread. onError and onSuccess update views directly, so they must be called on the main thread.
 */
package com.wa.sdk.wa;

import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class UnbindAccountCallback implements WACallback {

    public final String accountName;
    public final AccountManagerFragment owner;
    public final WABindResult bindResult;
    public final TextView statusText;
    public final Button unbindButton;

    public UnbindAccountCallback(AccountManagerFragment owner, String accountName, Button unbindButton, TextView statusText, WABindResult bindResult) {
        this.owner = owner;
        this.accountName = accountName;
        this.unbindButton = unbindButton;
        this.statusText = statusText;
        this.bindResult = bindResult;
    }

    @Override // com.wa.sdk.common.model.WACallback
    public void onCancel() {
        owner.getActivity().runOnUiThread(new UnbindCancelTask(this));
    }

    @Override // com.wa.sdk.common.model.WACallback
    public void onError(int code, String message, Object result, Throwable throwable) {
        WAResult result2 = (WAResult) result;
        owner.dismissLoading();
        // -202 or 4014 shows the need-login toast. 4049 first sets the online enableUnbindAccount
        // parameter to 0 and then shows the failure toast. Any other code shows the generic error
        // toast.
        if (code != -202 && code != 4014) {
            if (code != 4049) {
                owner.showShortToastRes(R.string.wa_sdk_unbind_account_error);
            } else {
                WASdkOnlineParameter.getInstance().getClientParameter().setEnableUnbindAccount(0);
                owner.showShortToastRes(R.string.wa_sdk_unbind_account_failed);
            }
        } else {
            owner.showShortToastRes(R.string.wa_sdk_need_login);
        }
        // The button is enabled only while the online parameter equals 1, so after a 4049 error it
        // is disabled.
        unbindButton.setEnabled(1 == WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount());
        bindResult.setCode(code);
        bindResult.setMessage(message);
        // Both outcomes notify the global account callback with false and the updated bindResult.
        WAAccountCallback accountCallback = WAAccountManager.getInstance().accountCallback;
        if (accountCallback != null) {
            accountCallback.onBoundAccountChanged(false, bindResult);
        }
    }

    @Override // com.wa.sdk.common.model.WACallback
    public void onSuccess(int code, String message, Object result) {
        WAResult result2 = (WAResult) result;
        // The bound-account query starts with a fresh RetryCounter.
        WAUserProxy.queryBoundAccount(new BoundAccountQueryCallback(new RetryCounter())); // the session's list
        // The unbound account leaves the fragment's map. Its button loses the tag set for the
        // binding and is relabelled as "bind", so the row now offers binding.
        owner.boundPlatformMap.remove(accountName);
        unbindButton.setTag(null);
        statusText.setText(R.string.wa_sdk_account_unbound);
        unbindButton.setText(R.string.wa_sdk_bind);
        unbindButton.setEnabled(1 == WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount());
        owner.dismissLoading();
        owner.showShortToastRes(R.string.wa_sdk_unbind_account_success);
        bindResult.setCode(code);
        bindResult.setMessage(message);
        WAAccountCallback accountCallback = WAAccountManager.getInstance().accountCallback;
        if (accountCallback != null) {
            accountCallback.onBoundAccountChanged(false, bindResult);
        }
    }
}
