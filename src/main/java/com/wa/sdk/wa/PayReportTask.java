/*
 * Posts one payment result to the SDK server in the background, then updates WAPayReporter's
 * caches and observers on the main thread. doInBackground turns optional fields into "", signs a
 * fixed concatenation with MD5, posts the parameters with the digest as osign, and maps the
 * outcome into a WAPayReportResult. Local failures use code 400 and keep the bean's order status.
 * onPostExecute branches on the code: 200 clears the caches and reports success, 4019 clears them
 * and gives up, and any other code may be rescheduled. The callback is optional throughout.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.wa.pay.WAPayReporter;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果上报任务类
 * 执行网络请求，构建结果实体对象，通知观察者</br>
 *
 * 参数：
 *  appId, clientId, sdkVer, sdkType,
 *  runPlatform（运行渠道）, gamePlatform（游戏渠道）, os, channel, channelPayType,
 *  gameUserId, userId, serverId, payAmountMicros, orderId,
 *  trxId, trxToken, extVerifyInfo, status, channelProductId, osign
 * result返回值：
 *  code, msg, status, noPostEvent
 *
 * */
public final class PayReportTask extends AsyncTask<Void, Void, WAPayReportResult> {

    public final WAPayReportBean reportBean;
    /**
     * When true, a failure other than 4019 is rescheduled through the reporter unless the purchase
     * is older than 7 days.
     */
    public final boolean retryOnFailure;
    public final WAPayReporter reporter;
    public final WACallback callback;

    public PayReportTask(
            final WAPayReporter reporter,
            final WAPayReportBean reportBean,
            final boolean retryOnFailure,
            final WACallback callback) {
        super();
        this.reporter = reporter;
        this.reportBean = reportBean;
        this.retryOnFailure = retryOnFailure;
        this.callback = callback;
    }

    @Override // android.os.AsyncTask
    public WAPayReportResult doInBackground(Void... voids) {
        WAPayReportResult result = new WAPayReportResult();

        // 校验参数
        String trxId = StringUtil.isEmpty(reportBean.getPlatformOrderId()) ? "" : reportBean.getPlatformOrderId();
        String trxToken = StringUtil.isEmpty(reportBean.getPlatformPayToken()) ? "" : reportBean.getPlatformPayToken();
        String extVerifyInfo = reportBean.getExtra("extVerifyInfo") == null ? "" : String.valueOf(reportBean.getExtra("extVerifyInfo"));
        String channelPayType = reportBean.getExtra("channelPayType") == null ? "" : String.valueOf(reportBean.getExtra("channelPayType"));

        // Values are concatenated with no separators in this exact order, and the appKey is signed
        // but not sent as a parameter. Changing the order or any value changes the osign digest.
        // Fields not normalized above are appended as they are, and a null one becomes the text
        // "null".
        StringBuilder signatureStr = new StringBuilder();
        signatureStr.append(WASdkProperties.getInstance().getSdkAppId())		//appId
                .append(WASdkProperties.getInstance().getSdkAppKey())			//appKey
                .append(reportBean.getPlatform())	//channel
                .append(channelPayType)//channelPayType
                .append(WASdkProperties.getInstance().getClientId())			//clientId
                .append(reportBean.getOrderId())		//orderId
                .append(extVerifyInfo)//extVerifyInfo
                .append(reportBean.getPriceAmountMicros())	//payAmountMicros
                .append(WASdkVersion.SDK_VER)			//sdkVer
                .append("android")	//sdkType
                .append(WASdkProperties.getInstance().getOS())	//os
                .append("androidandroid")  //runPlatform + gamePlatform
                .append(reportBean.getServerId())	//serverId
                .append(reportBean.getGameUserId())	//gameUserId
                .append(reportBean.getOrderStatus())	//orderStatus
                .append(trxId)			//trxId
                .append(trxToken)		//trxToken
                .append(reportBean.getUserId())		//userId
                .append(reportBean.getChannelProductId());		//channelProductId
        String code = "";
        try {
            // The digest is the MD5 hex of the concatenation. If MD5 is unavailable the task
            // returns 400 without sending a request.
            code = WAUtil.getMD5Hex(signatureStr.toString());
        } catch (NoSuchAlgorithmException e) {
            result.setCode(400);
            result.setOrderStatus(reportBean.getOrderStatus());
            result.setMessage("Report purchase request sign error:" + LogUtil.getStackTrace(e));
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("Report purchase request sign error:"), Constants.TAG);
            return result;
        }

        // Each key carries the same value that went into the signature, and osign carries the
        // digest.
        HashMap requestParams = new HashMap<>();
        requestParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
        requestParams.put("clientId", WASdkProperties.getInstance().getClientId());
        requestParams.put("sdkVer", WASdkVersion.SDK_VER);
        requestParams.put("sdkType", "android");
        requestParams.put("runPlatform", "android");
        requestParams.put("gamePlatform", "android");
        requestParams.put("os", WASdkProperties.getInstance().getOS());
        requestParams.put("channel", reportBean.getPlatform());
        requestParams.put("channelPayType", channelPayType);
        requestParams.put("gameUserId", reportBean.getGameUserId());
        requestParams.put("userId", reportBean.getUserId());
        requestParams.put("serverId", reportBean.getServerId());
        requestParams.put("payAmountMicros", reportBean.getPriceAmountMicros());
        requestParams.put("orderId", reportBean.getOrderId());
        requestParams.put("trxId", trxId);
        requestParams.put("trxToken", trxToken);
        requestParams.put("extVerifyInfo", extVerifyInfo);
        requestParams.put("status", reportBean.getOrderStatus());
        requestParams.put("channelProductId", reportBean.getChannelProductId());
        requestParams.put("osign", code);

        try {
            // 网络请求
            HttpResult<String> rlt = HttpRequest.httpPostRequest(
                    Constants.TAG,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v12/pay/pay_result.do",
                    requestParams);
            String resultStr = rlt.getResponseData();
            // On HTTP 200 the server's own code is copied unchanged, so business codes such as
            // 4019 reach onPostExecute. Missing keys default to 0 through optInt, or to "" through
            // optString.
            if (200 == rlt.getResponseCode()) {
                JSONObject json = new JSONObject(resultStr);
                int retCode = json.optInt("code");
                String msg = json.optString("msg");
                int status = json.optInt("status");
                int noPostEvent = json.optInt("noPostEvent");

                result.setCode(retCode);
                result.setMessage(msg);
                result.setOrderStatus(status);
                result.setNoPostEvent(noPostEvent);
            } else {
                // The error body is parsed with a "message" key and the code is forced to 400,
                // with the server's code kept only inside the message text. A body that is not
                // JSON throws JSONException, which is handled below.
                JSONObject json = new JSONObject(resultStr);
                int retCode = json.optInt("code");
                String msg = json.optString("message");
                result.setCode(400);
                result.setOrderStatus(reportBean.getOrderStatus());
                result.setMessage("Report purchase http request error: " + retCode + "--" + msg);
                LogUtil.e(Constants.TAG, "Report purchase, http request error, response code:" + msg);
            }
        } catch (IOException | JSONException e) {
            result.setCode(400);
            result.setOrderStatus(reportBean.getOrderStatus());
            result.setMessage("Report purchase，Exception：" + LogUtil.getStackTrace(e));
            ErrorLogUtil.logException(e, new StringBuilder("Report purchase，Exception："), Constants.TAG);
        }
        return result;
    }

    @Override // android.os.AsyncTask
    public void onCancelled() {
        super.onCancelled();
        // Cancellation only notifies the callback and leaves both caches as they are.
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(final WAPayReportResult result) {
        super.onPostExecute(result);
        // Java matches case labels, not positions, so 4019 goes to its own case even though
        // default is written before it.
        switch (result.getCode()) {
            case 200:
                // The server's status and noPostEvent are written into the bean before the caches
                // are cleared and observers notified, so observers see the server's values.
                reportBean.setOrderStatus(result.getOrderStatus());
                reportBean.setNoPostEvent(result.getNoPostEvent());
                reporter.deleteFromMemoryCache(reportBean.getOrderId());
                reporter.deleteFromDiskCache(reportBean.getOrderId());
                reporter.reportObservable.notifyReportSuccess(reportBean);
                if (callback != null) {
                    callback.onSuccess(200, result.getMessage(), result);
                }
                break;
            default:
                if (retryOnFailure) {
                    // 重试失败, 判断能否继续重试
                    long purchaseTime = reportBean.getPurchaseTime();
                    // 604800000 ms is 7 days. A purchase made 8 days ago is removed from both
                    // caches, and the method returns without notifying observers or the callback.
                    if (System.currentTimeMillis() - purchaseTime > 604800000L) {
                        // 过期的数据直接丢弃
                        reporter.deleteFromMemoryCache(reportBean.getOrderId());
                        reporter.deleteFromDiskCache(reportBean.getOrderId());
                        return;
                    } else {
                        // The next wait comes from the bean's current duration. The updated bean
                        // is saved to memory and disk before retryReport, so the retry uses the
                        // new duration.
                        long newReportDuration = WAUtil.getNextReportPaymentDuration(reportBean.getDuration());
                        reportBean.setDuration(newReportDuration);
                        reporter.saveToMemoryCache(reportBean);
                        reporter.saveToDiskCache(reportBean);
                        reporter.retryReport(reportBean);
                    }
                }
                // This runs after scheduling a retry as well, with the flag telling observers
                // whether a retry was queued.
                reporter.reportObservable.notifyReportError(reportBean, retryOnFailure);
                if (callback != null) {
                    // The callback always gets 400 here, whatever code the server or the local
                    // failure produced.
                    callback.onError(400, result.getMessage(), result, null);
                }
                break;
            case 4019:
                LogUtil.w(Constants.TAG, "支付通知返回无效订单号，属于异常订单，不再重试上报");
                // An invalid order number is never retried, and its cache entries are removed.
                reporter.deleteFromMemoryCache(reportBean.getOrderId());
                reporter.deleteFromDiskCache(reportBean.getOrderId());
                // false is passed because no retry is queued for this order.
                reporter.reportObservable.notifyReportError(reportBean, false);
                if (callback != null) {
                    callback.onError(400, result.getMessage(), result, null);
                }
                break;
        }
    }
}
