/*
 * Handles the result of creating a server order for a Google purchase. On success it writes the
 * order's default currency, default amount, virtual coin data and order id onto the product held
 * by the PaymentCallback, then starts the Play purchase flow with that product. If starting the
 * flow throws, it reports a failed purchase to the server instead. On error it passes a
 * WAPurchaseResult, built from the order and the pending payment, to the caller's callback, and a
 * cancel goes straight through.
 */
package com.wa.sdk.google;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPurchaseResult;

class OrderCallback implements WACallback {

    final PaymentCallback paymentCallback;

    OrderCallback(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    public void onOrderCreated(int code, String msg, WAPayOrderResult orderResult) {
        paymentCallback.product.setDefaultCurrency(orderResult.getDefaultCurrency());
        paymentCallback.product.setDefaultAmountMicro(orderResult.getDefaultAmountMicro());
        paymentCallback.product.setVirtualCoinAmount(orderResult.getVirtualCoinAmount());
        paymentCallback.product.setVirtualCurrency(orderResult.getVirtualCurrency());
        paymentCallback.product.setOrderId(orderResult.getOrderId());
        try {
            // The extInfo passed here is the one returned with the created order, not the one the
            // caller first supplied in paymentCallback.extInfo.
            paymentCallback.googleIab.launchPurchaseFlow(paymentCallback.activity, paymentCallback.waProductId, paymentCallback.product, orderResult.getExtInfo(), paymentCallback.callback);

        } catch (Exception e) {
            // Any exception from building or launching the flow ends here. The failure is reported
            // to the server with code 400, a null Purchase and a null callback, so the caller's
            // callback gets no result from this path.
            LogUtil.e(SdkTags.tag, "GoogleIab", "" + LogUtil.getStackTrace(e));
            WAPurchaseResult result = new WAPurchaseResult();
            result.setCode(400);
            result.setMessage(msg);
            result.setPlatform("GOOGLE");
            result.setWAProductId(paymentCallback.waProductId);
            result.setOrderId(orderResult.getOrderId());
            result.setDefaultCurrency(orderResult.getDefaultCurrency());
            result.setDefaultAmountMicro(orderResult.getDefaultAmountMicro());
            result.setVirtualCoinAmount(orderResult.getVirtualCoinAmount());
            result.setVirtualCurrency(orderResult.getVirtualCurrency());
            result.setExtInfo(paymentCallback.extInfo);
            result.setSku(paymentCallback.product.getProductId());
            result.setPlatformOrderId(paymentCallback.product.getOrderId());

            String userId = WASdkProperties.getInstance().getUserId();
            String serverId = WASdkProperties.getInstance().getServerId();
            GooglePayReporter.getInstance().reportPurchase(userId, serverId, orderResult.getOrderId(), null, result, true, null);

        }
    }

    @Override
    public void onSuccess(int code, String msg, Object object) {
        onOrderCreated(code, msg, (WAPayOrderResult) object);
    }

    @Override
    public void onCancel() {
        if (paymentCallback.callback != null) {
            paymentCallback.callback.onCancel();
        }
    }

    @Override
    public void onError(int code, String msg, Object object, Throwable e) {
        handleError(code, msg, (WAPayOrderResult) object, e);
    }

    /**
     * Order fields are filled only when the server returned an order object. Sku and WA product id
     * always come from the pending payment, so the caller can tell which product failed. Nothing
     * is built when no caller callback is set.
     */
    public void handleError(int code, String msg, WAPayOrderResult object, Throwable e) {
        if (paymentCallback.callback != null) {
            WAPurchaseResult result = new WAPurchaseResult();
            result.setCode(code);
            result.setMessage(msg);
            result.setPlatform("GOOGLE");
            if (object != null) {
                result.setOrderId(object.getOrderId());
                result.setDefaultCurrency(object.getDefaultCurrency());
                result.setDefaultAmountMicro(object.getDefaultAmountMicro());
                result.setVirtualCoinAmount(object.getVirtualCoinAmount());
                result.setVirtualCurrency(object.getVirtualCurrency());
            }
            result.setExtInfo(paymentCallback.extInfo);
            result.setSku(paymentCallback.product.getProductId());
            result.setWAProductId(paymentCallback.waProductId);
            paymentCallback.callback.onError(code, msg, result, e);
        }
    }
}
