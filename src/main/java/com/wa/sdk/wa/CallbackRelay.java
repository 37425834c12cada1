/*
 * Relays the result of a login-type request made on behalf of an UnbindRequestCallback. A cancel
 * is passed on, an error re-reports the error captured at construction, and success goes on to
 * unbind the account using the owner's bind manager, platform and user id.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WALoginResult;

public final class CallbackRelay implements WACallback<WALoginResult> {
    public final UnbindRequestCallback source;

    /**
     * The code, message, result and error fields hold the earlier failure; onError reports them in
     * place of its own arguments.
     */
    public final int code;

    public final String message;

    public final WAResult result;

    public final Throwable error;

    public CallbackRelay(UnbindRequestCallback source, int code, String message, WAResult result, Throwable error) {
        this.source = source;
        this.code = code;
        this.message = message;
        this.result = result;
        this.error = error;
    }

    @Override
    public final void onCancel() {
        // Every branch reads the callback from the owner at call time, and a null callback makes
        // cancel and error silent.
        WACallback callback = this.source.owner.callback;
        if (callback != null) {
            callback.onCancel();
        }

    }

    @Override
    public final void onError(int errorCode, String errorMessage, WALoginResult loginResult, Throwable throwable) {
        WACallback callback = this.source.owner.callback;
        if (callback != null) {
            // Report the original error rather than the one of this request
            callback.onError(this.code, this.message, this.result, this.error);
        }

    }

    @Override
    public final void onSuccess(int resultCode, String resultMessage, WALoginResult loginResult) {
        WAAccountManager bindManager = this.source.owner.bindManager;
        String platform = this.source.owner.platform;
        String userId = this.source.owner.userId;
        // The owner's callback is handed to the unbind step as is, so the unbind outcome is
        // reported to it.
        WAAccountManager.doUnbindAccount(this.source.owner.callback, bindManager, platform, userId);
    }
}
