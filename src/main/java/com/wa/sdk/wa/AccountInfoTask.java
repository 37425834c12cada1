/*
 * doInBackground takes a platform and a platform user id, checks that the session is logged in,
 * signs the request with an MD5 hash and posts it. onPostExecute then sends the resulting code to
 * the callback on the main thread and clears the manager's bindTask field.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑第三方账号请求
 */
public final class AccountInfoTask extends AsyncTask<String, Void, WAResult<Void>> {
    public final WAAccountManager manager;
    public final WACallback callback;

    public AccountInfoTask(WAAccountManager manager, WACallback callback) {
        this.manager = manager;
        this.callback =callback;
    }

    @Override
    public final WAResult<Void> doInBackground(String... params) {
        WAResult<Void> result = new WAResult<>();

        // Expects params[0] to be the platform and params[1] the platform user id. A null array or
        // one with fewer than two entries stops here with code 400, and no request is sent.
        if(params == null || params.length < 2) {
            result.setCode(400);
            result.setMessage("Parameters error");
            return result;
        }

        String platform = params[0];
        String pUserId = params[1];

        String gameUserId = WASdkProperties.getInstance().getUserId();
        String token = manager.mLoginSession.getToken();

        // Both a game user id and a session token are required. Without either, the task returns
        // -202 before any network work.
        if(StringUtil.isEmpty(gameUserId) || StringUtil.isEmpty(token)) {
            result.setCode(-202);
            result.setMessage("Not loginAccount yet");
            return result;
        }

        String sdkAppId = WASdkProperties.getInstance().getSdkAppId();
        String sdkAppKey = WASdkProperties.getInstance().getSdkAppKey();
        String clientId = WASdkProperties.getInstance().getClientId();
        String os = WASdkProperties.getInstance().getOS();
        String sdkVer = WASdkVersion.SDK_VER;

        StringBuilder sb = new StringBuilder();
        // The sign input joins these values in this fixed order: app id, app key, client id,
        // token, platform, platform user id, SDK version, game user id. The app key is used only
        // in the signature and is not among the posted parameters.
        sb.append(sdkAppId).append(sdkAppKey).append(clientId).append(token)
                .append(platform).append(pUserId)
                .append(sdkVer).append(gameUserId);

        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        LogUtil.d(Constants.TAG, "WAAccountManager--Unbind account/sign:" + sign);

        // A TreeMap iterates in sorted key order: appId, clientId, ghwToken, os, osign, pUserId,
        // platform, sdkVer, userId.
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("appId", sdkAppId);
        paramMap.put("clientId", clientId);
        paramMap.put("os", os);
        paramMap.put("sdkVer", sdkVer);
        paramMap.put("userId", gameUserId);
        paramMap.put("ghwToken", token);
        paramMap.put("platform", platform);
        paramMap.put("pUserId", pUserId);
        paramMap.put("osign", sign);

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(Constants.TAG,
                    WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v3/disbind.do",
                    paramMap);

            String responseData = httpResult.getResponseData();
            LogUtil.d(Constants.TAG, "WAAccountManager--Unbind account/response data:" + responseData);

            int code = httpResult.getResponseCode();
            // On HTTP 200 the body's own code becomes the result code, and an empty msg falls back
            // to fixed text. For example, a body of {"code":200} gives code 200 with "Unbind
            // account success".
            if(200 == code) {
                JSONObject rootObj = new JSONObject(responseData);
                int responseCode = rootObj.optInt("code");
                String msg = rootObj.optString("msg");
                result.setCode(responseCode);

                if(200 == responseCode) {
                    result.setMessage(StringUtil.isEmpty(msg) ? "Unbind account success" : msg);
                } else {
                    result.setMessage(StringUtil.isEmpty(msg) ? "Unbind account failed" : msg);
                }
            } else {
                // For any other HTTP status only the message is set, built from the body's code.
                // For example, body code 500 with msg "busy" gives "Unbind account error:
                // 500---busy".
                JSONObject errorObj = new JSONObject(responseData);
                int responseCode = errorObj.optInt("code");
                String msg = errorObj.optString("msg");
                result.setMessage("Unbind account error: " + responseCode + (StringUtil.isEmpty(msg) ? "" : "---" + msg));
            }
        } catch(IOException | JSONException e) {
            // A network failure, or a body that is not JSON, becomes code 400 with the exception
            // text as the message.
            result.setCode(400);
            result.setMessage(e.toString());
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public final void onPostExecute(WAResult<Void> waResult) {
        super.onPostExecute(waResult);

        if(isCancelled()) {
            return;
        }

        // Code 200 reports success with the result as data. Code 4049 reports an error but still
        // passes the result. Every other code reports an error with null data.
        switch(waResult.getCode()) {
            case 200:
                if(callback != null) {
                    callback.onSuccess(200, waResult.getMessage(), waResult);
                }
                break;

            case 4049:
                if(callback != null) {
                    callback.onError(waResult.getCode(), waResult.getMessage(), waResult, null);
                }
                break;

            default:
                if(callback != null) {
                    callback.onError(waResult.getCode(), waResult.getMessage(), null, null);
                }
        }

        // This runs after the callback returns.
        manager.bindTask = null;
    }
}
