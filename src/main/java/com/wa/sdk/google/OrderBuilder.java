package com.wa.sdk.google;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Asks the WA server for the last WA order behind a Google purchase, so that a purchase whose
 * order the SDK lost (the app died, the payload was missing) can still be reported. Blocking:
 * call it off the main thread.
 */
public class OrderBuilder {

    /**
     * Posts the purchase's product, order id and token, and the WA order id the purchase carries
     * as its obfuscated profile id, to /v1/pay/get_last_order.do. The answer's code is the
     * server's; a transport or parse failure is 400.
     */
    public OrderResult fetchLastOrder(Purchase purchase) {
        OrderResult result = new OrderResult();
        String waOrderId = "";
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers != null && accountIdentifiers.getObfuscatedProfileId() != null) {
            waOrderId = accountIdentifiers.getObfuscatedProfileId();
        }

        // Signed in insertion order after the base fields (signSort 3).
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", WASdkProperties.getInstance().getUserId());
        params.put("channel", "GOOGLE");
        params.put("channelProductId", purchase.getProducts().get(0));
        params.put("trxId", purchase.getOrderId());
        params.put("trxToken", purchase.getPurchaseToken());
        params.put("orderId", waOrderId);

        String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/pay/get_last_order.do";
        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(SdkTags.tag, url,
                    HttpTask.getRequestParams(params, 3));
            if (200 != httpResult.getResponseCode()) {
                result.setCode(400);
                result.setMessage("Http request error: " + httpResult.getResponseCode());
                return result;
            }
            JSONObject json = new JSONObject(httpResult.getResponseData());
            result.setCode(json.optInt("code"));
            result.setMessage(json.optString("msg"));
            if (200 == result.getCode()) {
                result.setOrderId(json.optString("orderId"));
                result.setProductId(json.optString("productId"));
                result.setProductName(json.optString("productName"));
                result.setServerId(json.optString("serverId"));
                result.setGameUserId(json.optString("gameUserId"));
                result.setDefaultAmountMicro(json.optLong("defaultAmountMicros"));
                result.setDefaultCurrency(json.optString("defaultCurrency"));
                result.setVirtualCoinAmount(json.optLong("gameAmount"));
                result.setVirtualCurrency(json.optString("gameCurrency"));
            }
        } catch (IOException | JSONException e) {
            LogUtil.e(SdkTags.tag, "OrderBuilder", "get last order error: " + LogUtil.getStackTrace(e));
            result.setCode(400);
            result.setMessage("Get last order error: " + e);
        }
        return result;
    }

    /**
     * The same request as fetchLastOrder.
     */
    public OrderResult getLastOrder(Purchase purchase) {
        return fetchLastOrder(purchase);
    }
}
