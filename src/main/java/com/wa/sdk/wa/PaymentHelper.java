/*
 * Starts server-side payments and builds payment URLs from the current SDK properties.
 * startPayment shows a loading dialog, gathers user and game fields into a parameter map, and
 * signs them with an MD5 of a fixed concatenation. It then tracks an initiated-payment event and
 * queues sendPaymentRequest on the executor. That method posts the parameters as a query string,
 * interprets the response, dismisses the dialog and calls onSuccess or onError. buildPayUrl
 * assembles the same signed parameters into a URL without sending it.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.text.TextUtils;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class PaymentHelper {

    public static void startPayment(Context context, final String productId, final String SKU, final long virtualCoinNum, final String channel, String extInfo, final WACallback callback) {
        // The dialog is shown before any work so it stays visible through signing and the request;
        // every exit below dismisses it when non-null.
        LoadingDialog loadingDialog = LoadingDialog.showLoadingDialog(context, "");

        final WAPurchaseResult result = new WAPurchaseResult();
        result.setWAProductId(productId);
        // Null or empty extInfo becomes "", so neither the result nor the Base64 value below
        // receives null.
        extInfo = TextUtils.isEmpty(extInfo) ? "" : extInfo;
        result.setExtInfo(extInfo);
        result.setPlatform(channel);
        result.setVirtualCoinAmount(virtualCoinNum);
        result.setSku(SKU);

        WASdkProperties sdkProperties = WASdkProperties.getInstance();

        String cpsChannel = sdkProperties.getChannel();
        String gameUserNickname = sdkProperties.getGameUserNickname();
        String puserName = sdkProperties.getPlatformUserName();
        String serverId = sdkProperties.getServerId();
        String gameUserId = sdkProperties.getGameUserId();
        // extInfo and collection info are sent Base64-encoded, and the encoded forms are what the
        // signature covers.
        String encodeExtInfo = WAUtil.encodeBase64(TextUtils.isEmpty(extInfo) ? "" : extInfo);
        String collectById = WAUtil.encodeBase64(sdkProperties.getCollectionInfo());

        LogUtil.d(Constants.TAG, "start call " + channel + " pay ...");

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("sdkVer", WASdkVersion.SDK_VER);
        parameters.put("sdkType", "android");
        parameters.put("runPlatform", "android");
        parameters.put("gamePlatform", "android");

        parameters.put("appId", sdkProperties.getSdkAppId());
        parameters.put("channel", channel);
        parameters.put("productId", productId);
        parameters.put("userId", sdkProperties.getUserId());
        parameters.put("serverId", serverId);
        parameters.put("gameUserId", gameUserId);
        parameters.put("nickName", sdkProperties.getGameUserNickname());
        parameters.put("puserName", puserName);
        parameters.put("os", sdkProperties.getOS());
        parameters.put("extInfo", encodeExtInfo);
        parameters.put("clientId", sdkProperties.getClientId());
        // cpsChannel is added only when non-empty, matching the conditional append to the
        // signature below; the two must change together.
        if (!StringUtil.isEmpty(cpsChannel)) {
            parameters.put("cpsChannel", cpsChannel);
        }
        parameters.put("collectionInfo", collectById);

        StringBuilder codeBuilder = new StringBuilder();
        // The signature input order is fixed: app id, app key, channel, client id, encoded
        // extInfo, product id, SDK version, "android", OS, "androidandroid", server id, game user
        // id, platform user name, user id, then optional cpsChannel and encoded collection info.
        codeBuilder.append(sdkProperties.getSdkAppId())
                .append(sdkProperties.getSdkAppKey())
                .append(channel)
                .append(sdkProperties.getClientId())
                .append(encodeExtInfo)
                .append(productId)
                .append(WASdkVersion.SDK_VER)
                .append("android")
                .append(sdkProperties.getOS())
                .append("androidandroid")
                .append(serverId)
                .append(gameUserId)
                .append(sdkProperties.getPlatformUserName())
                .append(sdkProperties.getUserId());
        if (!StringUtil.isEmpty(cpsChannel)) {
            codeBuilder.append(cpsChannel);
        }
        codeBuilder.append(collectById);

        try {
            parameters.put("osign", WAUtil.getMD5Hex(codeBuilder.toString()));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(Constants.TAG, "sign error when do payment:" + LogUtil.getStackTrace(e));
            result.setCode(400);
            result.setMessage("sign error when do payment:" + LogUtil.getStackTrace(e));
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (callback != null) {
                callback.onError(result.getCode(), result.getMessage(), result, e);
            }
            return;
        }

        // The event is tracked only after signing succeeded, just before the request is queued.
        new WAEvent.Builder().setDefaultEventName("ghw_initiated_payment")
                .addDefaultEventValue("paymentType", channel)
                .build().track(context);
        final LoadingDialog finalLoadingDialog = loadingDialog;
        // The network call runs as an executor task rather than on the caller's thread; the
        // parameters and result are handed over and not touched here again.
        WAExecutor.getInstance().addExecTask(() -> sendPaymentRequest(parameters, channel, result, finalLoadingDialog, callback));
    }

    public static void sendPaymentRequest(HashMap<String, Object> parameters, String channel, WAPurchaseResult result, LoadingDialog loadingDialog, WACallback callback) {
        String payUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v14/pay/do_pay.do";
        try {
            // The parameters go into the URL query string and the POST body is null.
            String params = HttpRequest.getParamsString(parameters, true, false);

            HttpResult<String> httpResult = HttpRequest.httpPostRequest(Constants.TAG, payUrl + "?" + params, null);
            String data = httpResult.getResponseData();
            int code = httpResult.getResponseCode();
            String message = httpResult.getResponseMessage();
            // Both 200 and 302 lead to inspecting the body; any other status becomes code 400 with
            // the HTTP code and message.
            if (HttpURLConnection.HTTP_OK == code || HttpURLConnection.HTTP_MOVED_TEMP == code) {
                if (!TextUtils.isEmpty(data)) {
                    // WINGCOINS replies with JSON whose code becomes the result code unchanged, so
                    // a failed coin payment reports the server's status rather than 400. On status
                    // 200 the coin info is refreshed silently after the success callback.
                    if("WINGCOINS".equals(channel)) {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        result.setCode(status);
                        if (HttpURLConnection.HTTP_OK == status) {
                            if (TextUtils.isEmpty(msg)) {
                                result.setMessage("Payment Successful.");
                            }else {
                                result.setMessage(msg);
                            }
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            if (callback != null) {
                                callback.onSuccess(result.getCode(), result.getMessage(), result);
                            }

                            CoinsManagerHolder.instance.requestCoinsInfoSilent();
                            return;
                        }else {
                            if (TextUtils.isEmpty(msg)) {
                                result.setMessage("Payment Failed: " + status);
                            }else {
                                result.setMessage(msg);
                            }
                        }
                    }else {
                        // Other channels are judged by markers in the body: "continue_to_game" or
                        // "success.do" means success, "payment_failed" or "failure.do" means 400,
                        // anything else -1. A body containing both a success and a failure marker
                        // counts as success, since the success check runs first.
                        if (data.contains("continue_to_game") || data.contains("success.do")) {
                            result.setCode(200);
                            result.setMessage("Payment Successful.");
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            if (callback != null) {
                                callback.onSuccess(result.getCode(), result.getMessage(), result);
                            }
                            return;
                        } else if (data.contains("payment_failed") || data.contains("failure.do")) {
                            result.setCode(400);
                            result.setMessage("Payment Failed.");
                        } else {
                            result.setCode(-1);
                            result.setMessage("Payment Failed: Unknown Error");
                        }
                    }
                } else {
                    // An empty body with status 200 or 302 is reported as 400.
                    result.setCode(400);
                    result.setMessage("Payment Failure. Response data is empty." + data);
                }
            } else {
                result.setCode(400);
                result.setMessage("Payment Failure. Http error (" + code + ") :" + message);
            }
        } catch (IOException e) {
            result.setCode(-402);
            result.setMessage("Payment Failure. Network error:" + e.getMessage());
            LogUtil.e(Constants.TAG, payUrl + " IOException:" + LogUtil.getStackTrace(e));
        } catch (Exception e) {
            result.setCode(400);
            result.setMessage("Payment Failure. Exception:" + e);
            ErrorLogUtil.logException(e, new StringBuilder().append(payUrl).append(" http exception:"), Constants.TAG);
        }
        // Every failure path, including the caught exceptions, falls through to here: dismiss the
        // dialog, then call onError with a null throwable.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (callback != null) {
            callback.onError(result.getCode(), result.getMessage(), result, null);
        }
    }

    /**
     * Builds the same signed parameters as startPayment, but in a TreeMap, which iterates its keys
     * alphabetically. It returns the full do_pay URL instead of sending it, and shows no dialog
     * and calls no callback.
     */
    public static String buildPayUrl(String productId, String channelName, String extInfo) {
        WASdkProperties sdkProperties = WASdkProperties.getInstance();

        String cpsChannel = sdkProperties.getChannel();
        String gameUserNickname = sdkProperties.getGameUserNickname();
        String puserName = sdkProperties.getPlatformUserName();
        String serverId = sdkProperties.getServerId();
        String gameUserId = sdkProperties.getGameUserId();
        String encodeExtInfo = WAUtil.encodeBase64(TextUtils.isEmpty(extInfo) ? "" : extInfo);
        String collectById = WAUtil.encodeBase64(sdkProperties.getCollectionInfo());

        // 构建渠道支付链接
        TreeMap<String, Object> parameters = new TreeMap<>();
        parameters.put("sdkVer", WASdkVersion.SDK_VER);
        parameters.put("sdkType", "android");
        parameters.put("runPlatform", "android");
        parameters.put("gamePlatform", "android");

        parameters.put("appId", sdkProperties.getSdkAppId());
        parameters.put("channel", channelName);
        parameters.put("productId", productId);
        parameters.put("userId", sdkProperties.getUserId());
        parameters.put("serverId", serverId);
        parameters.put("gameUserId", gameUserId);
        parameters.put("nickName", gameUserNickname);
        parameters.put("puserName", puserName);
        parameters.put("os", sdkProperties.getOS());
        parameters.put("extInfo", encodeExtInfo);
        parameters.put("clientId", sdkProperties.getClientId());
        if (!TextUtils.isEmpty(cpsChannel)) {
            parameters.put("cpsChannel", cpsChannel);
        }
        parameters.put("collectionInfo", collectById);

        StringBuilder codeBuilder =  new StringBuilder();
        codeBuilder.append(sdkProperties.getSdkAppId())
                .append(sdkProperties.getSdkAppKey())
                .append(channelName)
                .append(sdkProperties.getClientId())
                .append(encodeExtInfo)
                .append(productId)
                .append(WASdkVersion.SDK_VER)
                .append("android")
                .append(sdkProperties.getOS())
                .append("androidandroid")
                .append(sdkProperties.getServerId())
                .append(sdkProperties.getGameUserId())
                .append(puserName)
                .append(sdkProperties.getUserId());
        if (!TextUtils.isEmpty(cpsChannel)) {
            codeBuilder.append(cpsChannel);
        }
        codeBuilder.append(collectById);

        try {
            parameters.put("osign", WAUtil.getMD5Hex(codeBuilder.toString()));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(Constants.TAG, "WAWebCommonPay", "sign error when do payment:" + LogUtil.getStackTrace(e));
        }

        String params = HttpRequest.getParamsStringNoThrow(parameters, true, false);

        String payUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v14/pay/do_pay.do";

        return (payUrl + "?" + params);
    }
}
