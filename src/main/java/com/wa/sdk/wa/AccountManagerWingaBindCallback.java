/*
 * Handles the outcome of an account bind started from AccountManagerFragment. On success it
 * re-queries the bound accounts through WAUserProxy and records the new account in the fragment's
 * boundPlatformMap. It then shows the mobile number, or else the email, and turns the bind button
 * into an unbind button. On cancel it restores the button and builds a code -100 result. Both
 * paths report to WAAccountManager's accountCallback when one is registered.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class AccountManagerWingaBindCallback implements WABindCallback {
    public final AccountManagerFragment host;
    public final TextView accountView;
    public final Button bindButton;

    public AccountManagerWingaBindCallback(AccountManagerFragment host, TextView accountView, Button bindButton) {
        this.host = host;
        this.accountView = accountView;
        this.bindButton = bindButton;
    }

    @Override
    public void onBindingAccount(String platform, String account) {
    }

    @Override
    public void onLoginAccount(String account) {
    }

    @Override
    public void onCancel() {
        // The button comes back enabled only if the online client parameter enableBindAccount is
        // exactly 1; any other value leaves it disabled.
        bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 1);
        WABindResult bindResult = new WABindResult();
        // -100 marks a cancel; the listener gets the same onBoundAccountChanged(true, ...) call as
        // on success, so this code is what tells the two apart.
        bindResult.setCode(-100);
        bindResult.setMessage("Bind canceled");

        // accountCallback is read at the moment of the call, so a callback registered or cleared
        // after this object was built is honoured.
        WAAccountCallback callback = WAAccountManager.getInstance().accountCallback;
        if (callback != null) {
            callback.onBoundAccountChanged(true, bindResult);
        }
    }

    @Override
    public void onSuccess(int code, String msg, WABindResult result) {
        // Each successful bind starts a fresh query with its own new RetryCounter, before the
        // local views are updated from result.
        WAUserProxy.queryBoundAccount(new BoundAccountQueryCallback(new RetryCounter())); // the session's list
        String mobile = result.getMobile();
        String email = result.getEmail();

        WAAccount account = new WAAccount(result);

        host.boundPlatformMap.put(account.getPlatform(), account);
        // Prefers the mobile number and falls back to the email when the mobile is null or empty.
        accountView.setText(TextUtils.isEmpty(mobile) ? email : mobile);
        bindButton.setText(R.string.wa_sdk_unbind);
        // Unbinding is offered only when enableUnbindAccount equals 1.
        bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() == 1);

        host.showLongToastRes(R.string.wa_sdk_bind_account_success);
        WAAccountCallback callback = WAAccountManager.getInstance().accountCallback;
        if (callback != null) {
            callback.onBoundAccountChanged(true, result);
        }
    }

    @Override
    public void onError(int code, String msg, WABindResult result, Throwable throwable) {
    }
}
