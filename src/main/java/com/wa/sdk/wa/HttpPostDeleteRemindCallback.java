/*
 * Callback used in an account-deletion step. On success it asks AccountDeletionHelper to delete
 * the stored account, passing itself to an AccountDeleteCallback. On cancel it reports the
 * WAResult captured at construction to the outer callback as an error. The owner task, params,
 * account and token are kept so the follow-up callback can reach them.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

import java.util.HashMap;

public final class HttpPostDeleteRemindCallback implements WACallback {
    public final WACallback callback;
    public final WAResult result;
    public final HttpPostTask owner;
    public final HashMap params;
    public final String account, token;

    @Override
    public final void onSuccess(int code, String message, Object data) {
        AccountDeletionHelper helper = AccountDeletionHelper.getInstance();
        helper.deleteAccount(account, new AccountDeleteCallback(this));
    }

    @Override
    public final void onError(int code, String message, Object data, Throwable error) {

    }

    @Override
    public final void onCancel() {
        if (callback != null) {
            // A cancel is reported as onError, using the code and message of the result stored at
            // construction and that result as data; a null callback is skipped.
            callback.onError(result.getCode(), result.getMessage(), result, null);
        }
    }

    public HttpPostDeleteRemindCallback(HttpPostTask owner, String account, String token, HashMap params, WACallback callback, WAResult result) {
        this.owner = owner;
        this.token = token;
        this.account = account;
        this.params = params;
        this.callback = callback;
        this.result = result;
    }
}
