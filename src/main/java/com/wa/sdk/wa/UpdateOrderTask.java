/*
 * Background task that marks a set of order IDs as done on the SDK server, then tracks one
 * "ghw_payment" event per order and drops each order from the PaymentReportManager caches.
 * doInBackground joins the IDs with commas, signs them with an MD5 hash, and posts the fields as
 * request parameters. onPostExecute uses the manager's contextRef, orders map and
 * reportCacheHelper, and it clears queryStarted on every outcome. The IDs are copied when the task
 * is built, so later changes to the caller's set do not reach the task.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.track.model.WAEvent;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateOrderTask extends AsyncTask<String, Integer, WAResult<String>> {

    public final PaymentReportManager payManager;
    public final HashSet<String> orderIds = new HashSet<>();

    public UpdateOrderTask(PaymentReportManager payManager, Set<String> orderIds) {
        this.payManager = payManager;
        // The IDs are copied into the task's own HashSet, which also collapses duplicates.
        this.orderIds.addAll(orderIds);
    }

    @Override
    public final WAResult<String> doInBackground(String... strings) {
        WAResult<String> waResult = new WAResult<String>();
        // An empty set skips the network entirely and reports 400, so onPostExecute tracks
        // nothing.
        if (orderIds.isEmpty()) {
            waResult.setCode(400);
            waResult.setMessage("No order to update");
            return waResult;
        }

        StringBuilder buffer = new StringBuilder();
        Iterator<String> iterator = orderIds.iterator();
        while (iterator.hasNext()) {
            String orderId = iterator.next();
            buffer.append(orderId).append(",");
        }
        // Drops the trailing comma; the set is non-empty here, so one is always present. For
        // example {"a","b"} becomes "a,b", in HashSet iteration order.
        buffer.deleteCharAt(buffer.lastIndexOf(","));
        String orderIdList = buffer.toString();

        // The osign value is the hash of this exact concatenation: app id, app key, client id, SDK
        // version, ID list, then user id. Changing the fields or their order changes the
        // signature.
        StringBuilder signSb = new StringBuilder();
        signSb.append(WASdkProperties.getInstance().getSdkAppId());
        signSb.append(WASdkProperties.getInstance().getSdkAppKey());
        signSb.append(WASdkProperties.getInstance().getClientId());
        signSb.append(WASdkVersion.SDK_VER);
        signSb.append(orderIdList);
        signSb.append(WASdkProperties.getInstance().getUserId());

        String osign = null;
        try {
            osign = WAUtil.getMD5Hex(signSb.toString());
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("non-native pay: update order request sign error:"), Constants.TAG);
            // Returns without any request, so the code stays at whatever WAResult starts with.
            // onPostExecute tracks events only when that code is 200.
            return waResult;
        }

        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
        reqParams.put("clientId", WASdkProperties.getInstance().getClientId());
        reqParams.put("sdkVer", WASdkVersion.SDK_VER);
        reqParams.put("userId", WASdkProperties.getInstance().getUserId());
        reqParams.put("orderIds", orderIdList);
        reqParams.put("osign", osign);
        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(Constants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/clt_status_done.do", reqParams);
            String httpResponseData = httpResult.getResponseData();
            LogUtil.d(Constants.TAG, "non-native pay: update order ，response data：" + httpResponseData);
            // Only an HTTP 200 reply is parsed, and the result then takes the JSON "code". optInt
            // gives 0 when that field is absent, so an HTTP 200 can still count as a failure.
            if (200 == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(httpResponseData);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                waResult.setCode(code);
                waResult.setMessage(msg);
            } else {
                waResult.setCode(400);
                waResult.setMessage("Http request error.");
            }
        } catch (IOException | JSONException e) {
            LogUtil.e(Constants.TAG, "non-native pay:update order list ，IOException：" + LogUtil.getStackTrace(e));
            waResult.setCode(400);
            waResult.setMessage("Http request error.");
        }
        return waResult;
    }

    @Override
    public final void onPostExecute(WAResult<String> stringWAResult) {
        super.onPostExecute(stringWAResult);
        if (stringWAResult.getCode() == 200) { // orders updated on the server, push the payment events
            // A null context skips all tracking, and the orders stay cached for a later attempt.
            Context context = payManager.contextRef.get();
            if (context != null) {
                Iterator<String> iterator = orderIds.iterator();
                while (iterator.hasNext()) {
                    String orderId = iterator.next();
                    WAPayReportBean payReportBean = payManager.orders.get(orderId);
                    // The event value and currencyAmount come from the same micros amount, and the
                    // WINGA channel is excluded from this event.
                    new WAEvent.Builder()
                            .setDefaultEventName("ghw_payment")
                            .setDefaultValue(WAUtil.microsToDollar(payReportBean.getDefaultAmountMicros()))
                            .addDefaultEventValue("transactionId", orderId)
                            .addDefaultEventValue("paymentType", payReportBean.getPlatform())
                            .addDefaultEventValue("currencyType", payReportBean.getDefaultCurrency())
                            .addDefaultEventValue("currencyAmount", WAUtil.microsToDollar(payReportBean.getDefaultAmountMicros()))
                            .addDefaultEventValue("virtualCoinAmount", payReportBean.getVirtualCoinAmount())
                            .addDefaultEventValue("virtualCurrency", payReportBean.getVirtualCurrency())
                            .addDefaultEventValue("iapName", payReportBean.getExtra("productName"))
                            .addDefaultEventValue("iapAmount", 1)
                            .addDefaultEventValue("level", WASdkProperties.getInstance().getLevel())
                            .disableChannel("WINGA")
                            .build()
                            .track(context);
                    // Each order is removed while holding the orders map's monitor, then dropped
                    // from reportCacheHelper so it is not sent again.
                    synchronized (payManager.orders) {
                        payManager.orders.remove(orderId);
                    }
                    payManager.reportCacheHelper.remove(orderId);
                    LogUtil.d(Constants.TAG, "non-native pay: push event order->" + orderId);
                }
            }
        }
        // Reset after success, failure or a missing context alike, so that a later update can be
        // started.
        payManager.queryStarted = false;
    }
}
