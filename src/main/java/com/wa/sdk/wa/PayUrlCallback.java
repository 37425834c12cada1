/*
 * Handles the short URL response for an H5 platform payment. Every outcome first dismisses the
 * loading dialog. Cancel and error then show a toast, the error one including code and message.
 * Success tracks a ghw_initiated_payment event with paymentType H5_PLATFORM and then opens the
 * short URL from the activity.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * 功能: 支付短链响应回调
 */
public final class PayUrlCallback implements WACallback {

    public final RechargeCenter rechargeCenter;
    public final LoadingDialog loadingDialog;
    public final Activity activity;

    public PayUrlCallback(RechargeCenter rechargeCenter, LoadingDialog loadingDialog, Activity activity) {
        this.rechargeCenter = rechargeCenter;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        loadingDialog.dismiss();
        ToastUtils.showShortToast("pay cancel.");
    }

    @Override
    public void onError(int code, String msg, Object data, Throwable error) {
        // The cast fails with ClassCastException if data is non-null and not a WAShortUrlResult; a
        // null data passes.
        WAShortUrlResult errorResult = (WAShortUrlResult) data;
        loadingDialog.dismiss();
        ToastUtils.showShortToast("pay error. " + code + ", " + msg);
    }

    @Override
    public void onSuccess(int code, String msg, Object data) {
        WAShortUrlResult result = (WAShortUrlResult) data;
        loadingDialog.dismiss();
        String shortUrl = result.getShortUrl();

        // The event is tracked before the URL is opened, so it is recorded even if opening the URL
        // throws.
        new WAEvent.Builder().setDefaultEventName("ghw_initiated_payment")
                .addDefaultEventValue("paymentType", "H5_PLATFORM").build()
                .track(WASdkProperties.getInstance().getApplicationContext());
        // 打开短链
        WAUtil.openUrl(activity, shortUrl);
    }
}
