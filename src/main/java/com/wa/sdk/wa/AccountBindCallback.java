/*
 * Handles the result of binding a third-party platform from the account-manager screen. It updates
 * that screen's status text and bind button, then forwards the outcome to the account manager's
 * registered callback.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class AccountBindCallback implements WABindCallback {
    public final AccountManagerFragment fragment;
    public final TextView statusView;
    public final Button bindButton;
    /**
     * The platform this bind was started for. onError reports this value instead of anything taken
     * from the failure result.
     */
    public final String platform;

    public AccountBindCallback(AccountManagerFragment fragment,
                               TextView statusView, Button bindButton, String platform) {
        this.fragment = fragment;
        this.statusView = statusView;
        this.bindButton = bindButton;
        this.platform = platform;
    }

    @Override
    public final void onCancel() {
        // The cancel task is posted to the UI thread. It is dropped when the fragment is no longer
        // attached to an activity.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new BindCanceledTask(this));
        }
    }

    @Override
    public final void onBindingAccount(String str, String str2) {
    }

    @Override
    public final void onLoginAccount(String str) {
    }

    @Override
    public final void onError(int code, String msg, WABindResult result, Throwable tr) {
        fragment.dismissLoading();
        // Codes -202 and 4014 ask the user to log in again, and 4018 means the account is bound to
        // another user. 4048 also sets the bind switch in the client parameters to 0. Every other
        // code gets a generic error toast.
        switch (code) {
            // 需要重新登录
            case -202:
            case 4014:
                fragment.showShortToastRes(R.string.wa_sdk_need_login);
                break;
            // 账号已绑定别的账号
            case 4018:
                fragment.showShortToastRes(R.string.wa_sdk_account_bound_other_user);
                break;
            // 绑定失败，并关闭绑定功能
            case 4048:
                fragment.showShortToastRes(R.string.wa_sdk_bind_account_failed);
                WASdkOnlineParameter.getInstance().getClientParameter().setEnableBindAccount(0);
                break;
            default:
                fragment.showShortToastRes(R.string.wa_sdk_bind_account_error);
                break;
        }
        // This runs after the switch, so after code 4048 the button is always disabled, because
        // the bind switch has just been set to 0.
        bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 1);
        // A fresh result carries only the code, the message and this callback's platform.
        // onBoundAccountChanged is called with true here, just as it is on success.
        WABindResult bindResult = new WABindResult();
        bindResult.setCode(code);
        bindResult.setMessage(msg);
        bindResult.setPlatform(this.platform);
        WAAccountCallback accountCallback = WAAccountManager.getInstance().accountCallback;
        if (accountCallback != null) {
            accountCallback.onBoundAccountChanged(true, bindResult);
        }
    }

    @Override
    public final void onSuccess(int code, String msg, WABindResult result) {
        fragment.dismissLoading();
        // The bound-account list is re-queried on every success. The local map, the UI and the
        // account callback are updated here only while the fragment has not yet queried its
        // accounts.
        WAUserProxy.queryBoundAccount(new BoundAccountQueryCallback(new RetryCounter())); // the session's list
        if (!fragment.accountsQueried) {
            WAAccount account = new WAAccount();
            String platform = result.getPlatform();
            account.setPlatform(platform);
            account.setPlatformUserId(result.getPlatformUserId());
            fragment.boundPlatformMap.put(platform, account);
            statusView.setText(result.getPlatformUserId());
            bindButton.setText(R.string.wa_sdk_unbind);
            // After binding, the button turns into an unbind button, enabled only when the unbind
            // switch equals 1.
            bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() == 1);
            fragment.showLongToastRes(R.string.wa_sdk_bind_account_success);
            WAAccountCallback accountCallback = WAAccountManager.getInstance().accountCallback;
            if (accountCallback != null) {
                accountCallback.onBoundAccountChanged(true, result);
            }
        }
    }
}
