/*
 * Handles the result of binding a mobile number on the bind-account fragment held by host. On
 * success it swaps the fragment's loading indicator for a cancelable one, re-verifies the session,
 * toasts success and tells an account callback that the bound account changed. On error it maps
 * the code to a toast. The activity's intent extras choose which account callback hears the
 * change.
 */
package com.wa.sdk.wa;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;

public final class BindAccountMobileCallback implements WACallback {

    public final FragmentActivity activity;
    public final RequestHolder host;

    public BindAccountMobileCallback(FragmentActivity activity, RequestHolder host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public final void onSuccess(int code, String msg, Object data) {
        WAResult<Object> result = (WAResult<Object>) data;
        // A null result only shows the failure toast and leaves the fragment's loading state as it
        // was.
        if (result == null) {
            ToastUtils.showShortToast(activity, R.string.wa_sdk_bind_faild);
        } else {
            host.request.dismissLoading();
            BindAccountFragment fragment = host.request;
            // The new loading indicator is cancelable, and the session re-check reports to an
            // AccountQueryCallback built on the same fragment.
            fragment.showLoading(null, true, new CancelListener(fragment));

            WAAccountManager.getInstance().verifySession(false, new AccountQueryCallback(fragment));

            ToastUtils.showShortToast(activity, R.string.wa_sdk_bind_account_success);

            WABindResult bindResult = new WABindResult();
            bindResult.setPlatform("WINGA");

            Bundle extras = activity.getIntent().getExtras();
            extras = extras == null ? new Bundle() : extras;
            // Mark 1 reports to the login holder's callback. Any other value, including the
            // default 2 used when the extra or the extras are absent, reports to the account
            // manager's callback. Either call is skipped when that callback is null.
            int mark = extras.getInt("account_bind_page_from_mark", 2);
            if (mark == 1) {
                WAAccountCallback callback = LoginAccountHolder.getInstance().accountCallback;
                if (callback != null) {
                    callback.onBoundAccountChanged(true, bindResult);
                }
            } else {
                WAAccountCallback callback = WAAccountManager.getInstance().accountCallback;
                if (callback != null) {
                    callback.onBoundAccountChanged(true, bindResult);
                }
            }
        }
    }

    @Override
    public final void onError(int code, String msg, Object data, Throwable e) {
        host.request.dismissLoading();

        // Code 200 here still re-verifies the session. It is not a switch case, though, so it ends
        // on the generic bind-failed toast.
        if (code == 200) {
            BindAccountFragment fragment = host.request;
            fragment.showLoading(null, true, new CancelListener(fragment));

            WAAccountManager.getInstance().verifySession(false, new AccountQueryCallback(fragment));
        }

        switch (code) {
            case 4031:
                ToastUtils.showShortToast(activity, R.string.wa_sdk_mobile_registered);
                break;
            case 500:
                ToastUtils.showShortToast(activity, R.string.wa_sdk_server_error);
                break;
            case -402:
                ToastUtils.showShortToast(activity, R.string.wa_sdk_network_error);
                break;
            case 4033:
                // Only 4033 shows the server's own message text.
                ToastUtils.showShortToast(activity, msg);
                break;
            default:
                ToastUtils.showShortToast(activity, R.string.wa_sdk_bind_faild);
        }
    }

    @Override
    public final void onCancel() {
        BindAccountFragment fragment = host.request;
        fragment.dismissLoading();
    }
}
