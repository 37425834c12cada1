/*
 * Continues a purchase once the product query returns. If the payment manager's productMap is
 * empty, it reports error 400 to the caller. Otherwise it calls payProduct with the activity,
 * product code, extra info and consume flag saved at construction. Errors and cancels are passed
 * straight to the caller's callback, which may be null and is checked on every path.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WASkuResult;

// 查询商品信息回调接口实现
public final class PayCallback implements WACallback {

    public final PaymentManager payFlowHelper;

    public final WACallback callback;

    public final Activity activity;
    public final String productCode;
    public final String extraInfo;
    public final boolean consumeOnPay;

    public PayCallback(PaymentManager payFlowHelper, WACallback callback, Activity activity, String productCode,
                String extraInfo, boolean consumeOnPay) {
        this.payFlowHelper = payFlowHelper;
        this.callback = callback;
        this.activity = activity;
        this.productCode = productCode;
        this.extraInfo = extraInfo;
        this.consumeOnPay = consumeOnPay;
    }

    @Override
    public void onSuccess(int requestCode, String requestId, Object object) {
        // The query result is not used. The decision rests only on whether the payment manager's
        // productMap has any entries.
        WASkuResult skuResult = (WASkuResult) object;
        if (payFlowHelper.productMap.isEmpty()) {
            if (callback != null) {
                callback.onError(400, "Pay error: sdk product list is empty!", null, null);
            }
            return;
        }
        // The caller's callback is passed on, so the final payment result reaches the caller
        // rather than this object.
        payFlowHelper.payProduct(activity, productCode, extraInfo, consumeOnPay, callback);
    }

    @Override
    public void onError(int requestCode, String requestId, Object object, Throwable throwable) {
        WASkuResult skuResult = (WASkuResult) object;

        if (callback != null) {
            // The code, message and throwable are passed on, but the result object is replaced
            // with null.
            callback.onError(requestCode, requestId, null, throwable);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
