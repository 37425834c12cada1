/*
 * Relays the outcome of a mobile-binding request to the page that started it. Every outcome first
 * hides the page's loading indicator. Errors are shown on the page, and success builds a bind
 * result carrying the bound number for the page's listener.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WABindResult;

public final class BindMobileCallback implements WACallback {

    public final BindMobilePage controller;

    /**
     * The number passed in by the caller; it is reported back as the result's mobile on success.
     */
    public final String mobile;

    public BindMobileCallback(BindMobilePage controller, String mobile) {
        this.controller = controller;
        this.mobile = mobile;
    }

    @Override
    public void onError(final int code, final String msg, final Object extra, final Throwable throwable) {

        WAResult waResult = (WAResult) extra;

        this.controller.hideLoading();

        this.controller.showBindAccountError(code, msg);
    }

    @Override
    public void onSuccess(int code, String msg, Object resultObject) {
        WAResult waResult = (WAResult) resultObject;

        this.controller.hideLoading();

        // With no listener set, success only hides the loading indicator.
        if (this.controller.bindListener != null) {
            WABindResult result = new WABindResult();
            result.setCode(200);
            result.setMessage("success");
            result.setPlatform("WINGA");           //平台名
            result.setMobile(this.mobile);

            this.controller.bindListener.onResult(result);
        }
    }

    @Override
    public void onCancel() {
        this.controller.hideLoading();
    }

}
