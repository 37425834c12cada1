/*
 * Creates a payment order on the SDK server off the main thread and reports it through a
 * WACallback. doInBackground gathers the product fields and the user and game values from
 * WASdkProperties, signs them with an MD5 digest, posts them to the create-order endpoint and
 * folds every outcome into one WAPayOrderResult. onPostExecute routes that result to onSuccess
 * only for code 200 and to onError otherwise, and cancellation goes to onCancel. Failures do not
 * throw out of the task; each becomes code 400 with a message.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayOrderResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreatePayOrderTask extends AsyncTask {

    public final String channel;
    public final String productId;
    public final String productName;
    public final String productDesc;
    public final long orderAmountMicros;
    public final String currencyCode;
    public final String sdkExtInfo;

    /**
     * Holds the payload argument, with null turned into an empty string so it is signed and sent
     * as empty.
     */
    public String extInfo = null;
    public WACallback callback = null;

    public CreatePayOrderTask(String channel,
                              String productId,
                              String productName,
                              String productDesc,
                              long orderAmountMicros,
                              String currencyCode,
                              String payload,
                              String sdkExtInfo,
                              final WACallback callback) {
        this.channel = channel;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.orderAmountMicros = orderAmountMicros;
        this.currencyCode = currencyCode;
        this.extInfo = (null == payload) ? "" : payload;
        // sdkExtInfo gets the same null-to-empty treatment because it is both signed and sent.
        this.sdkExtInfo = (null != sdkExtInfo) ? sdkExtInfo : "";
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] params) {

        // The product fields are copied into the result up front, so they come back to the caller
        // even when signing or the request fails.
        WAPayOrderResult response = new WAPayOrderResult();
        response.setProductId(productId);
        response.setProductName(productName);
        response.setProductDesc(productDesc);
        response.setExtInfo(extInfo);

        String userId = WASdkProperties.getInstance().getUserId();
        String gameUserId = WASdkProperties.getInstance().getGameUserId();
        String gameServerId = WASdkProperties.getInstance().getServerId();
        String cpsChannel = WASdkProperties.getInstance().getChannel();
        String collectionInfo = WASdkProperties.getInstance().getCollectionInfo();
        String nickname = WASdkProperties.getInstance().getGameUserNickname();
        String puserName = WASdkProperties.getInstance().getPlatformUserName();

        // osign: MD5(appId+appKey+channel+clientId+currencyCode+extInfo+orderAmountMicros+productId+sdkVer+sdkType+os+runPlatform+gamePlatform+serverId+gameUserId+nickName+puserName+userId+cpsChannel+collectionInfo+sdkExtInfo)
        String osign;
        {
            StringBuilder str = new StringBuilder();
            str.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(channel)
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(currencyCode)
                    .append(extInfo)
                    .append(orderAmountMicros)
                    .append(productId)
                    .append(WASdkVersion.SDK_VER)
                    .append("android")
                    .append(WASdkProperties.getInstance().getOS())
                    .append("android")
                    .append("android")
                    .append(gameServerId)
                    .append(gameUserId)
                    .append(nickname)
                    .append(puserName)
                    .append(userId);
            // The same condition guards the cpsChannel parameter below, so the signature and the
            // request include or omit it together.
            if (!StringUtil.isEmpty(cpsChannel)) {
                str.append(cpsChannel);
            }
            str.append(collectionInfo)
                    .append(sdkExtInfo);
            try {
                // On digest failure the task returns at once with code 400, and no request is
                // made.
                osign = WAUtil.getMD5Hex(str.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(Constants.TAG, "WASdkIab--Create order request sign error:" + LogUtil.getStackTrace(e));

                response.setCode(400);
                response.setMessage("Get md5 sign error");

                return response;
            }
        }

        String reqUrl;
        // TreeMap keeps the parameters sorted by key. productName is sent but is not part of the
        // signature. productDesc is neither sent nor signed; it only goes into the result.
        TreeMap<String, Object> params_ = new TreeMap<>();
        {
            params_.put("sdkVer", WASdkVersion.SDK_VER);
            params_.put("sdkType", "android");
            params_.put("os", WASdkProperties.getInstance().getOS());
            params_.put("runPlatform", "android");
            params_.put("gamePlatform", "android");
            params_.put("clientId", WASdkProperties.getInstance().getClientId());
            params_.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params_.put("userId", userId);
            params_.put("gameUserId", gameUserId);
            params_.put("nickName", nickname);
            params_.put("puserName", puserName);
            params_.put("serverId", gameServerId);
            params_.put("channel", channel);
            params_.put("productId", productId);
            params_.put("productName", productName);
            params_.put("orderAmountMicros", orderAmountMicros);
            params_.put("currencyCode", currencyCode);
            params_.put("extInfo", extInfo);
            if (!StringUtil.isEmpty(cpsChannel)) {
                params_.put("cpsChannel", cpsChannel);
            }
            params_.put("collectionInfo", collectionInfo);
            params_.put("sdkExtInfo", sdkExtInfo);
            params_.put("osign", osign);

            // 接口地址
            StringBuilder url = new StringBuilder();
            url.append(WASdkProperties.getInstance().getSdkRequestBaseUrl())
                    .append("/v11/pay/create_order.do");
            reqUrl = url.toString();
        }

        try {
            HttpResult httpResult = HttpRequest.httpPostRequest(Constants.TAG, reqUrl, params_);
            // Only an HTTP 200 response is parsed; any other status becomes code 400 carrying the
            // status code and message.
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                // 获取返回内容
                String responseData = (String)httpResult.getResponseData();
                JSONObject jsonObj = new JSONObject(responseData);
                // optInt gives 0 when the body has no code field, and onPostExecute treats 0 as an
                // error.
                int resultCode = jsonObj.optInt("code");
                response.setCode(resultCode);

                String resultMsg = jsonObj.optString("msg");
                response.setMessage(resultMsg);

                // 订单创建成功
                if (HttpURLConnection.HTTP_OK == resultCode || 4046 == resultCode) {
                    response.setDataFromJSONObject(jsonObj);
                }
            } else {
                response.setCode(400);
                response.setMessage("Http request error: " + httpResult.getResponseCode() + "--" + httpResult.getResponseMessage());
            }
        } catch (IOException e) {
            LogUtil.e(Constants.TAG, "WASdkIab--" + LogUtil.getStackTrace(e));

            response.setCode(400);
            response.setMessage(e.toString());
        } catch (JSONException e) {
            LogUtil.e(Constants.TAG, "WASdkIab--" + LogUtil.getStackTrace(e));

            response.setCode(400);
            response.setMessage(e.toString());
        }

        return response;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Object result) {
        WAPayOrderResult response = (WAPayOrderResult) result;

        // Both callback calls check for null, so a task without a callback still runs and can
        // still toast.
        if (200 == response.getCode()) {
            if (null != callback) {
                callback.onSuccess(response.getCode(), response.getMessage(), response);
            }
        } else {
            if (null != callback) {
                callback.onError(response.getCode(), response.getMessage(), response, null);
            }

            int errorCode = response.getCode();
            switch (errorCode)
            {
                // For these codes the server message is also toasted through the application
                // context, after onError has already run.
                case 4065:
                case 4066:
                case 4067:
                case 4070:
                case 4071:
                case 4081:
                    Context appContext = WASdkProperties.getInstance().getApplicationContext();
                    String errorMsg = response.getMessage();
                    Toast.makeText(appContext, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCancelled() {
        // AsyncTask calls this instead of onPostExecute when the task was cancelled, so the caller
        // gets onCancel rather than a result.
        super.onCancelled();
        if (null != callback) {
            callback.onCancel();
        }
    }
}
