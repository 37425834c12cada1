package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WABindResult;

/**
 * Ends the email binding request. The loading box is always hidden first, then the view learns the
 * outcome.
 */
public final class BindEmailCallback implements WACallback {

    public final BindEmailView bindFlow;
    public final String email;

    public BindEmailCallback(BindEmailView bindFlow, String email) {
        this.bindFlow = bindFlow;
        this.email = email;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final void onSuccess(int code, String message, Object data) {
        final WAResult result = (WAResult) data;
        bindFlow.hideLoading();
        // Without a listener, success only hides the loading box.
        if (bindFlow.emailWatcher != null) {
            // The result is built here with code 200 and the email this callback was created with,
            // not taken from the server data.
            WABindResult bindResult = new WABindResult();
            bindResult.setCode(200);
            bindResult.setMessage("success");
            bindResult.setPlatform("WINGA");
            bindResult.setEmail(this.email);
            bindFlow.emailWatcher.onBound(bindResult);
        }
    }

    @Override
    public final void onError(int errorCode, String errorMessage, Object data, Throwable e) {
        final WAResult result = (WAResult) data;
        bindFlow.hideLoading();
        bindFlow.showBindAccountError(errorCode, errorMessage);
    }

    /**
     * Cancel only hides loading and shows no error.
     */
    @Override
    public final void onCancel() {
        bindFlow.hideLoading();
    }
}
