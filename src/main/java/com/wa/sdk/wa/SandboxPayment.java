package com.wa.sdk.wa;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.common.utils.WACPHelper;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.track.model.WAEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Sandbox payment: signs the order, then posts it on a background executor. The wrapper callback
 * gets success or failure, judged from the returned page text.
 */
@SuppressWarnings({"WeakerAccess", "unused", "unchecked", "rawtypes"})
public abstract class SandboxPayment {

    public static void startSandboxPayment(final Activity activity, final WASdkPayChannel channel,
                                    final String extInfo, final PurchaseCallbackWrapper wrapper) {
        final WACallback finalCallback = wrapper;
        LogUtil.d(Constants.TAG, "start call sandbox pay ...");
        final WASdkProperties properties = WASdkProperties.getInstance();
        final String serverId = properties.getServerId();
        final String gameUserId = properties.getGameUserId();
        // In debug mode a tip is shown when game info is missing, but the payment still goes
        // ahead.
        if (WACPHelper.isDebugMode() && !properties.isGameInfoValid()) {
            WACPHelper.tipsDebug("\u8bf7\u5148\u63a5\u5165 <\u8fdb\u670d> \u548c <\u521b\u89d2> \u4e8b\u4ef6\uff0c\u518d\u8fdb\u884c\u652f\u4ed8\u6d4b\u8bd5");
        }

        new JSONObject();

        String useExtension = "";
        if (TextUtils.isEmpty(useExtension)) {
            useExtension = "";
        }
        final String path = "/v14/pay/do_pay.do";
        final String payChannel = "WA_SANDBOX";
        final String payCompany = payChannel;
        // A null or empty extInfo becomes the Base64 of "", so both the signature and the params
        // always hold a value.
        final String secretExtInfo = WAUtil.encodeBase64(TextUtils.isEmpty(extInfo) ? "" : extInfo);
        final String secretExtension = WAUtil.encodeBase64(useExtension);
        final String secretCollectionInfo = WAUtil.encodeBase64(properties.getCollectionInfo());
        final HashMap params = new HashMap<>();
        params.put("sdkVer", WASdkVersion.SDK_VER);
        params.put("sdkType", "android");
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        params.put("appId", properties.getSdkAppId());
        // The channel sent is the same WA_SANDBOX value that is signed.
        params.put("channel", payCompany);
        final String goodsId = channel.getWaProductId();
        params.put("productId", goodsId);
        params.put("userId", properties.getUserId());
        params.put("serverId", serverId);
        params.put("gameUserId", gameUserId);
        params.put("nickName", properties.getGameUserNickname());
        params.put("puserName", properties.getPlatformUserName());
        params.put("os", properties.getOS());
        params.put("clientId", properties.getClientId());
        // cpsChannel is sent only when not empty. The signature appends it under the same test, so
        // the two checks must stay in step.
        final String p6Channel = properties.getChannel();
        final boolean hasP6Channel = !StringUtil.isEmpty(p6Channel);
        if (hasP6Channel) {
            params.put("cpsChannel", p6Channel);
        }
        if (!TextUtils.isEmpty(secretExtension)) {
            params.put("extra", secretExtension);
        }
        final StringBuilder signBuilder = new StringBuilder();
        // The order of this concatenation is part of the signature. Reordering, adding or dropping
        // a field changes the hash. The app key is signed but never sent as a parameter.
        signBuilder.append(properties.getSdkAppId())
                .append(properties.getSdkAppKey())
                .append(payChannel)
                .append(properties.getClientId())
                .append(secretExtInfo)
                .append(goodsId)
                .append(WASdkVersion.SDK_VER)
                .append("android")
                .append(properties.getOS())
                .append("androidandroid")
                .append(serverId)
                .append(gameUserId)
                .append(properties.getPlatformUserName())
                .append(properties.getUserId());
        if (hasP6Channel) {
            signBuilder.append(p6Channel);
        }
        // Collection info is always signed, even when empty. extra is signed only when it is sent.
        signBuilder.append(secretCollectionInfo);
        if (!TextUtils.isEmpty(secretExtension)) {
            signBuilder.append(secretExtension);
        }
        String sign = null;
        try {
            String signCode = signBuilder.toString();
            // The sign is the MD5 hex of the whole concatenated string.
            sign = WAUtil.getMD5Hex(signCode);
        } catch (final NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("sign error when do payment:"), Constants.TAG);
            // Without MD5 no request is made and the callback gets neither success nor error.
            return;
        }
        params.put("osign", sign);
        // collectionInfo and extInfo are URL-encoded only after signing. The signature covers
        // their plain Base64 text.
        params.put("collectionInfo", WAUtil.encodeURL(secretCollectionInfo));
        params.put("extInfo", WAUtil.encodeURL(secretExtInfo));
        // Product data is filled in up front, so success and every failure carry it.
        final WAPurchaseResult purchaseResult = new WAPurchaseResult();
        purchaseResult.setWAProductId(channel.getWaProductId());
        purchaseResult.setExtInfo(!StringUtil.isEmpty(extInfo) ? extInfo : "");// WA定义的透传参数
        purchaseResult.setPlatform(payChannel);
        purchaseResult.setVirtualCoinAmount(channel.getGameCurrencyAmount());
        purchaseResult.setSku(channel.getChannelProductId());
        // The request runs inside the executor task, and the callback is called from within that
        // task.
        WAExecutor.getInstance().addExecTask(() -> {
            String sdkRequestBaseUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl();
            final String url = sdkRequestBaseUrl + path;
            try {
                // Parameters are added to the URL as a query string.
                String paramsString = HttpRequest.getParamsString(params, false, false);
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(Constants.TAG, url + "?" + paramsString, null);
                String response = httpResult.getResponseData();
                int statusCode = httpResult.getResponseCode();
                String statusMessage = httpResult.getResponseMessage();
                // A 302 counts like a 200, because the outcome is read from the returned page
                // text.
                if (HttpURLConnection.HTTP_OK == statusCode || HttpURLConnection.HTTP_MOVED_TEMP == statusCode) {
                    if (!TextUtils.isEmpty(response)) {
                        // On a success marker, onSuccess is called and the task returns, so the
                        // onError at the end is skipped.
                        if (response.contains("continue_to_game") || response.contains("success.do")) {
                            purchaseResult.setCode(200);
                            purchaseResult.setMessage("Payment Successful.");
                            if (finalCallback != null) {
                                finalCallback.onSuccess(purchaseResult.getCode(), purchaseResult.getMessage(), purchaseResult);
                            }
                            return;
                        } else if (response.contains("payment_failed") || response.contains("failure.do")) {
                            purchaseResult.setCode(400);
                            purchaseResult.setMessage("Payment Failed.");
                            String[] split = response.split("ip=");
                            if (split.length > 1) {
                                String tip;
                                if (response.contains("payment_failed")) {
                                    tip = "</span";
                                } else {
                                    tip = "&";
                                }
                                String[] ipSplit = split[1].split(tip);
                                String ip = ipSplit[0];
                                String tips = "请联系运营添加IP(" + ip + ")到白名单";
                                ToastUtils.showLongToast(tips);
                                purchaseResult.setMessage("Payment Failed. Please contact Operations to add the IP (" + ip + ") to the whitelist.");
                            } else {
                                // 从返回页面的链接中解析失败原因
                                try {
                                    // Otherwise, errorMsg from the first href's query is
                                    // URL-decoded into the message. If it is missing or parsing
                                    // throws, "Payment Failed." stays.
                                    Pattern pattern = Pattern.compile("href=\"([^\"]*)\"");
                                    Matcher matcher = pattern.matcher(response);
                                    if (matcher.find()) {
                                        String url1 = matcher.group(1);
                                        Uri uri = Uri.parse(url1);
                                        String errorMsgEncoded = uri.getQueryParameter("errorMsg");
                                        if (errorMsgEncoded != null) {
                                            String errorMsgDecoded = URLDecoder.decode(errorMsgEncoded, "UTF-8");
                                            purchaseResult.setMessage("Payment Failed. errorMsg: " + errorMsgDecoded);
                                            String message = "沙盒支付失败：" + errorMsgDecoded;
                                            ToastUtils.showLongToast(message);
                                        }
                                    }
                                } catch (Exception e) {
                                    // 解析失败时保留原有的失败信息
                                }
                            }
                        } else {
                            // A page with neither marker gives code -1.
                            purchaseResult.setCode(-1);
                            purchaseResult.setMessage("Payment Failed: Unknown Error");
                        }
                    } else {
                        // An empty body on 200 or 302 is a 400 failure.
                        purchaseResult.setCode(400);
                        purchaseResult.setMessage("Payment Failure. Response data is empty." + response);
                    }
                } else {
                    // Any other HTTP status is a 400 failure, and its message includes the status.
                    purchaseResult.setCode(400);
                    purchaseResult.setMessage("Payment Failure. Http error (" + statusCode + ") :" + statusMessage);
                }
            } catch (final IOException e) {
                final String params1 = url + " IOException:" + LogUtil.getStackTrace(e);
                LogUtil.e(Constants.TAG, params1);
                // Network errors give -402; any other exception gives 400.
                purchaseResult.setCode(-402);
                purchaseResult.setMessage("Payment Failure. Network error:" + e.getMessage());
            } catch (final Exception e) {
                ErrorLogUtil.logException(e, new StringBuilder().append(url).append(" http exception:"), Constants.TAG);
                purchaseResult.setCode(400);
                purchaseResult.setMessage("Payment Failure. Exception:" + e);
            }

            // Every path except the early return on success ends here with onError.
            if (finalCallback != null) {
                finalCallback.onError(purchaseResult.getCode(), purchaseResult.getMessage(), purchaseResult, null);
            }
        });
        // The initiated-payment event is tracked right after the task is queued, before the
        // request finishes, whatever the outcome.
        String paymentType = "WA_SANDBOX";
        new WAEvent.Builder().setDefaultEventName("ghw_initiated_payment").addDefaultEventValue("paymentType", paymentType).build().track(activity);
    }
}
