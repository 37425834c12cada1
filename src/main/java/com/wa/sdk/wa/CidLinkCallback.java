/*
 * Reports the result of the cid link request that RechargeCenterTokenCallback starts through
 * DeepLinkHandler.requestRechargeCenter. Cancel and error are tracked through AppAuthEvents with
 * error code "1". Error and success are passed on with the fixed codes 400 and 200.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.ToastUtils;

/**
 * Last step of the recharge-center flow started by RechargeCenterTokenCallback. Every outcome dismisses
 * that request's loading dialog before the final callback hears of it.
 */
public final class CidLinkCallback implements WACallback {
    /**
     * The token step that created this callback; its loadingDialog and callback are reused, so
     * both steps close the same dialog and answer the same UrlRedirectCallback.
     */
    public final RechargeCenterTokenCallback request;

    public CidLinkCallback(RechargeCenterTokenCallback request) {
        this.request = request;
    }

    @Override
    public void onCancel() {
        String errorCode = "1";
        String errorDetail = "get cid link request cancel";
        AppAuthEvents.trackAppAuthResult(errorCode, errorDetail);

        if (request.loadingDialog != null) {
            request.loadingDialog.dismiss();
        }
        request.callback.onCancel();
    }

    @Override
    public void onError(int code, String msg, Object context, Throwable e) {
        String errorCode = "1";
        String errorDetail = "get cid link request error:" + code + ", " + msg;
        // The toast shows the received code and msg to the user before the failure is tracked.
        ToastUtils.showShortToast("request gl error:" + code + ", " + msg + ", please try again.");
        AppAuthEvents.trackAppAuthResult(errorCode, errorDetail);

        if (request.loadingDialog != null) {
            request.loadingDialog.dismiss();
        }
        // The received code and msg survive only inside errorDetail; the final callback always
        // sees code 400 and a null context.
        request.callback.onError(400, errorDetail, null, null);
    }

    @Override
    public void onSuccess(int code, String msg, Object context) {
        String response = (String) context;
        if (request.loadingDialog != null) {
            request.loadingDialog.dismiss();
        }
        // The response string is passed on unchanged with code 200 and msg "success"; no
        // AppAuthEvents result is tracked on success.
        request.callback.onSuccess(200, "success", response);
    }
}
