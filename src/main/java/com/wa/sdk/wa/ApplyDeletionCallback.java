/*
 * Handles the result of an account deletion request. On success it passes the apply and delete
 * dates to the caller's callback as a WADeleteResult. On error it first lets the login manager try
 * a token refresh, which reruns the request for the same user id. Only when refreshToken returns
 * false does the error go on to the wrapped callback.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.wa.user.WASdkLogin;

import org.json.JSONObject;

public final class ApplyDeletionCallback extends CallbackWrapper {

    public final WACallback deleteCallback;
    public final String userId;

    public ApplyDeletionCallback(WACallback refreshCallback, WACallback deleteCallback, String userId) {
        super(refreshCallback);
        this.deleteCallback = deleteCallback;
        this.userId = userId;
    }

    @Override
    public final void onError(int i, String s, Object o, Throwable throwable) {
        notifyError(i, s, (WAResult) o, throwable);
    }

    @Override
    public final void onSuccess(int i, String s, Object o) {
        WAResult result = (WAResult) o;
        JSONObject jo = (JSONObject) result.getData();
        // optString gives an empty string when a date is missing from the response data.
        String applyDate = jo.optString("apply_date");
        String deleteDate = jo.optString("delete_date");
        if (deleteCallback != null) {
            deleteCallback.onSuccess(i, s, new WADeleteResult(applyDate, deleteDate));
        }
    }

    @Override
    public final void notifyError(int code, String msg, WAResult result, Throwable throwable) {
        LoginManagerBase lmb = WASdkLogin.getInstance();
        WACallback callback = deleteCallback;
        String userId = this.userId;
        // Retries the deletion request once the token has been refreshed
        boolean isDone = lmb.refreshToken(code, callback, () -> AccountDeletionApi.applyAccountDeletion(userId, callback));
        if (!isDone) {
            super.notifyError(code, msg, result, throwable);
        }
    }
}
