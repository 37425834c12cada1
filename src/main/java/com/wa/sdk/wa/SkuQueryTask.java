/*
 * Fetches the product catalogue from the SDK server on a background thread, rebuilds the
 * PaymentManager's product and pay-channel caches from it, and reports to a WACallback on the main
 * thread. doInBackground signs a fixed set of request fields with an MD5 hash and posts them to
 * /v13/pay/products.do. It turns each product with at least one usable pay channel into a
 * WASkuDetails in the result. On success, onPostExecute submits a ProductInfoFetcher for each
 * non-empty cached channel group, runs PaymentManager.handleFilterThirdPaymentChannel and calls
 * onSuccess; failures reach onError with the result's code.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAPaymentHelper;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SkuQueryTask extends AsyncTask<Void, Void, WASkuResult> {
    /**
     * Supplies productMap, channelCache and cachePayChannel, which are rebuilt from the response.
     */
    public final PaymentManager owner;
    public final WACallback callback;

    public SkuQueryTask(PaymentManager paymentManager, WACallback callback) {
        this.owner = paymentManager;
        this.callback = callback;
    }

    /**
     * IO, JSON and hashing failures are stored in the returned WASkuResult as a code and message
     * instead of being thrown, so onPostExecute can route them to onError.
     */
    @Override
    public final WASkuResult doInBackground(Void[] params) {
        String usrId = WASdkProperties.getInstance().getUserId();

        WASkuResult result = new WASkuResult();

        LogUtil.d(Constants.TAG, "WASdkIab--Query sku from wa server");
        try {
            // The signature input uses the same values as the request fields, appended without
            // separators in a fixed order and followed by the app key, which is hashed but never
            // sent. For example, page 1 and pageSize 999 contribute "1999". Any change to a
            // request field must be mirrored here, or the signature will no longer match the
            // values sent.
            StringBuilder builder = new StringBuilder();
            builder.append(WASdkVersion.SDK_VER);
            builder.append("android");
            builder.append(WASdkProperties.getInstance().getClientId());
            builder.append(WASdkProperties.getInstance().getSdkAppId());
            builder.append(usrId);
            builder.append(WASdkProperties.getInstance().getOS());
            builder.append("android");
            builder.append("android");
            builder.append(1);
            builder.append(999);
            builder.append(WASdkProperties.getInstance().getSdkAppKey());

            String sb = builder.toString();
            // getMD5Hex can throw NoSuchAlgorithmException, which the outer catch turns into code
            // 400.
            String osign = WAUtil.getMD5Hex(sb);

            // TreeMap keeps the keys sorted alphabetically. osign is the only field that is not
            // part of the signed string.
            TreeMap<String, Object> paramsMap = new TreeMap<>();
            paramsMap.put("sdkVer", WASdkVersion.SDK_VER);
            paramsMap.put("sdkType", "android");
            paramsMap.put("clientId", WASdkProperties.getInstance().getClientId());
            paramsMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
            paramsMap.put("userId", usrId);
            paramsMap.put("os", WASdkProperties.getInstance().getOS());
            paramsMap.put("runPlatform", "android");
            paramsMap.put("gamePlatform", "android");
            paramsMap.put("page", 1);
            paramsMap.put("pageSize", 999);
            paramsMap.put("osign", osign);

            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(
                        Constants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v13/pay/products.do", paramsMap);

                String responseData = httpResult.getResponseData();

                // Success has two levels: the HTTP status must be 200, and then the JSON body's
                // own code must also be 200 before any product is parsed.
                if (200 == httpResult.getResponseCode()) {
                    JSONObject dataJson = new JSONObject(responseData);
                    // optInt returns 0 when "code" is absent, and that 0 is stored as the result
                    // code and treated as a failure.
                    int code = dataJson.optInt("code");
                    result.setCode(code);
                    // Any other body code becomes the result code with no message set here, and
                    // onPostExecute passes it to onError. The caches are not touched in that case.
                    if (200 == code) {
                        result.setMessage("Get sku success:" + dataJson.optString("msg"));
                        //clear cache
                        synchronized (owner.productMap) { // as PaymentManager.cacheProduct
                            owner.productMap.clear();
                        }
                        owner.channelCache.clear();
                        JSONArray productListData;
                        // "data" is Base64 text whose decoded form is parsed as a JSON object. The
                        // full decoded text is logged.
                        String decodeStr = WAUtil.decodeBase64(dataJson.optString("data", ""));
                        LogUtil.logLarge(Constants.TAG, decodeStr);
                        dataJson = new JSONObject(decodeStr);
                        productListData = dataJson.optJSONArray("productList");
                        // A missing "productList" array leaves the result at code 200 with no
                        // products.
                        if (productListData != null) {
                            int productNum = productListData.length();
                            for (int i = 0; i < productNum; i++) {
                                JSONObject obj = productListData.optJSONObject(i);
                                if (obj != null) {
                                    String productId = obj.optString("productId");
                                    // Products with an empty productId, or with no payChannel
                                    // entry, are skipped and never cached.
                                    if (StringUtil.isEmpty(productId)) {
                                        continue;
                                    }
                                    JSONArray channelArray = obj.optJSONArray("payChannel");
                                    if (channelArray == null || channelArray.length() == 0) {
                                        continue;
                                    }
                                    // Absent numeric keys fall back to 0, and productType falls
                                    // back to 1, so a product without productType is never treated
                                    // as type 2.
                                    int virtualCoinAmount = obj.optInt("gameCurrencyAmount");
                                    String productTitle = obj.optString("productName", "");
                                    String productDesc = obj.optString("productDesc", "");
                                    int productType = obj.optInt("productType", 1);
                                    String productCurrencyCode = obj.optString("productCurrencyCode");
                                    long voucherAmount = obj.optLong("voucherAmount");
                                    ProductInfo product = new ProductInfo();
                                    product.productId = productId;
                                    product.productName = productTitle;
                                    product.productDesc = productDesc;
                                    product.gameCurrencyAmount = virtualCoinAmount;
                                    product.productType = productType;
                                    // The amounts are set only when their keys exist. Otherwise
                                    // the ProductInfo defaults stay.
                                    if (obj.has("productAmount")) {
                                        product.productAmount = WAPaymentHelper.getBigDecimalAmount(obj.opt("productAmount"));
                                    }
                                    product.productCurrencyCode = productCurrencyCode;
                                    if (obj.has("productDiscountAmount")) {
                                        product.productDiscountAmount = WAPaymentHelper.getBigDecimalAmount(obj.opt("productDiscountAmount"));
                                    }
                                    product.voucherAmount = voucherAmount;
                                    // Built before the channel loop. Whether it is returned is
                                    // decided after the loop.
                                    WASkuDetails skuDetails = new WASkuDetails();
                                    skuDetails.setSku(productId);
                                    skuDetails.setTitle(productTitle);
                                    skuDetails.setDescription(productDesc);
                                    skuDetails.setVirtualCoinAmount(virtualCoinAmount);

                                    int channelNum = channelArray.length();
                                    for (int j = 0; j < channelNum; j++) {
                                        // Unlike the opt* calls on the product, getJSONObject,
                                        // getInt and getString throw JSONException for a missing
                                        // or mistyped key. That aborts the whole parse and turns
                                        // the result into -205, while products cached before that
                                        // point stay cached.
                                        JSONObject channelObj = channelArray.getJSONObject(j);
                                        int status = channelObj.getInt("status");

                                        // Channels whose status is not 1 are ignored entirely,
                                        // including for the coins channel below.
                                        if (1 == status) {
                                            WASdkPayChannel channel = new WASdkPayChannel();
                                            int channelId = channelObj.getInt("id");
                                            channel.setChannelId(channelId);
                                            String channelName = channelObj.getString("name");
                                            channel.setChannelName(channelName);
                                            channel.setPayMethod(channelObj.getInt("method"));
                                            channel.setChannelStatus(channelObj.getInt("status"));
                                            channel.setLogoUrl(channelObj.getString("logoUrl"));
                                            channel.setChannelProductId(channelObj.getString("channelProductId"));
                                            channel.setWaProductId(productId);
                                            channel.setWaProductName(productTitle);
                                            channel.setWaProductDesc(productDesc);
                                            channel.setGameCurrencyAmount(virtualCoinAmount);
                                            channel.setCurrency(channelObj.optString("currency", ""));
                                            channel.setDiscount(channelObj.optInt("discount"));
                                            if (channelObj.has("amount")) {
                                                channel.setAmount(WAPaymentHelper.getBigDecimalAmount(channelObj.opt("amount")));
                                            }
                                            if (channelObj.has("discountAmount")) {
                                                channel.setDiscountAmount(WAPaymentHelper.getBigDecimalAmount(channelObj.opt("discountAmount")));
                                            }
                                            // Pay methods are overridden by channel name.
                                            // H5_PLATFORM becomes method 3 with the
                                            // recharge-center icon when getIsRechargeCenterPay
                                            // returns 1 or 2, and three other channel names are
                                            // mapped to methods 98, 97 and 99. These overrides run
                                            // before the availability check, which depends on the
                                            // final method.
                                            if ("H5_PLATFORM".equals(channelName)) {
                                                WAParameterResult parameter = WASdkOnlineParameter.getInstance().getClientParameter();
                                                int rechargeCenterPay = parameter.getIsRechargeCenterPay();
                                                if (rechargeCenterPay == 1 || rechargeCenterPay == 2) {
                                                    channel.setPayMethod(3);
                                                    channel.setLogoUrl(parameter.getRechargeCenterIcon());
                                                }
                                            }
                                            if ("AGHANIM".equals(channelName)) {
                                                channel.setPayMethod(98);
                                            }
                                            if ("ENJOYPAY".equals(channelName)) {
                                                channel.setPayMethod(97);
                                            }
                                            if ("WA_SANDBOX".equals(channelName)) {
                                                channel.setPayMethod(99);
                                            }
                                            //filter paychannels when component not exists
                                            boolean gpAvailable = channel.getPayMethod() == 1
                                                    && WASdkProperties.getInstance().isComponentSupported(channel.getChannelName(), "PAY");
                                            boolean gg3rdAvailable = channel.getPayMethod() == 2
                                                    && WASdkProperties.getInstance().isComponentSupported("GHGP", "PAY");
                                            boolean wabiPayAvailable = "WINGCOINS".equals(channelName);
                                            boolean gameGoogleAvailable = channel.getPayMethod() == 3;
                                            boolean wa3rdAvailable = channel.getPayMethod() == 98;
                                            boolean enjoyPayAvailable = channel.getPayMethod() == 97;
                                            boolean testPayAvailable = channel.getPayMethod() == 99;

                                            // Method 1 needs a PAY component named after the
                                            // channel, and method 2 needs the GHGP PAY component.
                                            // WINGCOINS and methods 3, 97, 98 and 99 are always
                                            // kept. For example, an H5_PLATFORM channel whose
                                            // parameter is 0 keeps its server method; if that
                                            // method is 1, the channel is kept only when an
                                            // H5_PLATFORM PAY component exists. A kept channel
                                            // goes into both channelList and channelExtras and
                                            // into the owner's cache through cachePayChannel.
                                            if (gpAvailable || gg3rdAvailable || wabiPayAvailable
                                                    || gameGoogleAvailable || wa3rdAvailable
                                                    || enjoyPayAvailable || testPayAvailable) {
                                                product.channelList.add(channel);
                                                product.channelExtras.add(channel);
                                                owner.cachePayChannel(channel);
                                            }
                                            // a type 2 product keeps its last available channel
                                            if (CoinsManagerHolder.instance.isCoinsEnabled()) {
                                                if (product.productType == 2) {
                                                    product.coinsH5payChannel = channel;
                                                }
                                            }
                                        }
                                    }
                                    // only products with at least one usable channel are returned
                                    if (!product.channelList.isEmpty()) {
                                        result.add(skuDetails);
                                        PaymentManager.cacheProduct(owner, product);
                                    } else {
                                        //situation when only coins support
                                        if (product.coinsH5payChannel != null) {
                                            LogUtil.v(Constants.TAG, "only add coins product:" + product);
                                            // Such a product is cached but not added to result, so
                                            // it is absent from the sku list the callback
                                            // receives.
                                            PaymentManager.cacheProduct(owner, product);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Any HTTP status other than 200 is reported as 400, whatever the actual
                    // status was.
                    result.setCode(400);
                    result.setMessage("Query inventory failed: http request error");
                    LogUtil.e(Constants.TAG, "WASdkIab--Query inventory failed: http request error");
                }
            } catch (IOException | JSONException e) {
                // Network and JSON parsing failures share code -205. The exception is kept on the
                // result and forwarded to onError.
                result.setCode(-205);
                result.setMessage("Query inventory failed: Exception--" + e.getMessage());
                result.setException(e);
                ErrorLogUtil.logException(e, new StringBuilder("WASdkIab--Query product list, Exception:"), Constants.TAG);
            }
        } catch (NoSuchAlgorithmException e) {
            // A NoSuchAlgorithmException also yields code 400, with the full stack trace appended
            // to the message.
            result.setCode(400);
            result.setMessage("Loading inventory failed" + LogUtil.getStackTrace(e));
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WASdkIab--Query products request sign error:"), Constants.TAG);
        }
        return result;
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public final void onPostExecute(WASkuResult result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            if (result.getCode() != 200) {
                if (callback != null) {
                    callback.onError(result.getCode(), result.getMessage(), null, result.getException());
                }
            } else {
                // start a task for every cached channel group that is not empty
                if (!owner.channelCache.isEmpty()) {
                    // Iterates over a copy, so the loop does not depend on channelCache staying
                    // unchanged while tasks are submitted. Each ProductInfoFetcher gets a channel
                    // name and its list of cached channels.
                    HashMap<String, List> channelGroups = new HashMap<>(owner.channelCache);
                    for (String channelName : channelGroups.keySet()) {
                        List channels = channelGroups.get(channelName);
                        if (channels.isEmpty()) {
                            continue;
                        }
                        WAExecutor.getInstance().addExecTask(new ProductInfoFetcher(channelName, channels));
                    }
                }
                // Runs after the fetch tasks are submitted and before onSuccess, so the callback
                // is invoked only after this filtering call returns.
                PaymentManager.handleFilterThirdPaymentChannel(owner);
                if (callback != null) {
                    callback.onSuccess(result.getCode(), result.getMessage(), result);
                }
            }
        }
    }
}
