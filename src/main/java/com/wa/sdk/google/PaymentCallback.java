/*
 * Carries one purchase attempt's activity, product, WA product id, extra info and caller callback
 * from the sku ownership check to order creation. When the check passes, it logs an
 * initiated-payment event and asks the pay component to create a GOOGLE order for the product's
 * store price. It hands an OrderCallback built on itself to that call, which continues the flow.
 * Cancel and error results go straight to the caller's callback.
 */
package com.wa.sdk.google;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.track.model.WAEvent;

import java.util.HashMap;
import java.util.Map;

class PaymentCallback implements WACallback {

    final GoogleIab googleIab;
    final Activity activity;
    final ProductInfo product;
    final String waProductId;
    final String extInfo;
    final WACallback callback;

    PaymentCallback(GoogleIab googleIab, Activity activity, ProductInfo product, String waProductId, String extInfo, WACallback callback) {
        this.googleIab = googleIab;
        this.activity = activity;
        this.product = product;
        this.waProductId = waProductId;
        this.extInfo = extInfo;
        this.callback = callback;
    }

    /**
     * The purchaseResult is not read. The ownership check calls onSuccess only when its result
     * code is 200.
     */
    public void onPayChannelReady(int code, String msg, WAPurchaseResult purchaseResult) {
        Map params = new HashMap();
        params.put("paymentType", "GOOGLE");
        new WAEvent.Builder().setDefaultEventName("ghw_initiated_payment")
                .setDefaultEventValues(params).build().track(activity);

        // The price is in micros, so 0.99 in the store currency is 990000. It stays 0 if reading
        // it throws.
        long paymentAmount = 0L;
        try {
            paymentAmount = product.getPriceAmountMicros();
        } catch (NumberFormatException e) {
        }

        // Amount and currency both come from the Play product details, so the order is created for
        // the store price rather than the server's default price.
        googleIab.payComponent.createOrder("GOOGLE", waProductId, paymentAmount, this.product.getPriceCurrencyCode(), this.extInfo, "", new OrderCallback(this));

    }

    @Override
    public void onSuccess(int code, String msg, Object object) {
        onPayChannelReady(code, msg, (WAPurchaseResult) object);
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onError(int code, String msg, Object object, Throwable e) {
        handleError(code, msg, (WAPurchaseResult) object, e);
    }

    public void handleError(int code, String msg, WAPurchaseResult object, Throwable e) {
        if (callback != null) {
            callback.onError(code, msg, object, e);
        }
    }
}
