/*
 * Binds a third-party account to a user on a background thread. doInBackground reads positional
 * string parameters, signs them with an MD5 hash over the app credentials and a timestamp, and
 * posts them to the binding endpoint. It turns the HTTP and JSON outcome into a WABindResult.
 * onPostExecute then runs on the main thread, sends the result to the callback's success or error
 * path, and clears the manager's bindTask reference, which is also cleared when the task was
 * cancelled. The manager supplies the current login session, whose flow type changes which
 * previous user id is sent.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindAccountTask extends AsyncTask<String, Void, WABindResult> {
    /**
     * May be null; every use in onPostExecute is guarded by a null check.
     */
    public final WABindCallback callback;

    public final WAAccountManager manager;

    public BindAccountTask(WAAccountManager manager, WABindCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * Params are positional: 0 userId, 1 preUserId, 2 prePlatform, 3 platform, 4 accessToken, 5
     * puserId, then optional 6 extInfo and 7 extra, which default to empty strings. Fewer than
     * five entries return code 400 without any request.
     */
    @Override
    public final WABindResult doInBackground(String... params) {
        WABindResult resultBean = new WABindResult();
        if (null == params || params.length < 5) {
            resultBean.setCode(400);
            resultBean.setMessage("Parameters error");
            return resultBean;
        }

        String userId;
        String preUserId;
        String prePlatform;
        String platform;
        String accessToken;
        String puserId;
        String extInfo = "";
        String extra = "";

        if (params.length >= 7) {
            extInfo = params[6];
        }

        if (params.length >= 8) {
            extra = params[7];
        }

        userId = params[0];
        preUserId = params[1];
        prePlatform = params[2];
        platform = params[3];
        int loginFlowType = manager.mLoginSession.getLoginFlowType();
        // When the previous platform is non-empty and equal to the new one, and the session's
        // login flow type is 2, the current userId is sent as preUserId in place of params[1].
        // This happens before signing, so the sign and the posted field agree.
        if(!StringUtil.isEmpty(prePlatform) && prePlatform.equals(platform)
                && loginFlowType == 2){
            preUserId = userId;
        }
        accessToken = params[4];
        puserId = params[5];

        resultBean.setAccessToken(accessToken);
        resultBean.setPlatform(platform);

        // One timestamp is used both in the sign string and as ots, so the two always match.
        Long timestamp = WAUtil.getCurrentTimestamp();

        // Values are joined with no separators in this fixed order, so reordering or adding a
        // field changes the MD5 value. The app key goes into the sign only and is never put in the
        // request map.
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(accessToken)
                .append(WASdkProperties.getInstance().getClientId())
                .append(extInfo)
                .append(timestamp)
                .append(platform)
                .append(prePlatform)
                .append(preUserId)
                .append(WASdkVersion.SDK_VER)
                .append(userId)
                .append(extra);
        String signString = signBuilder.toString();
        // If MD5 is unavailable, the exception is printed, sign stays null, and the request is
        // still sent with a null osign.
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(signString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(Constants.TAG, "WAAccountManager--Bind account/sign:" + sign);

        // The TreeMap keeps the request keys sorted alphabetically.
        TreeMap<String, Object> requestParams = new TreeMap<>();
        requestParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
        requestParams.put("clientId", WASdkProperties.getInstance().getClientId());
        requestParams.put("os", WASdkProperties.getInstance().getOS());
        requestParams.put("sdkVer", WASdkVersion.SDK_VER);
        requestParams.put("ots", timestamp);
        requestParams.put("userId", userId);
        requestParams.put("preUserId", preUserId);
        requestParams.put("prePlatform", prePlatform);
        requestParams.put("platform", platform);
        requestParams.put("accessToken", accessToken);
        requestParams.put("puserId", puserId);
        requestParams.put("extInfo", extInfo);
        requestParams.put("extra", extra);
        requestParams.put("osign", sign);

        HttpResult<String> result;
        try {
            String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + Constants.BINDING_PATH;
            result = HttpRequest.httpPostRequest(Constants.TAG, url, requestParams);
            String response = result.getResponseData();
            LogUtil.d(Constants.TAG, "WAAccountManager--Bind account/response data:" + response);

            // On HTTP 200 the body's own code is copied into the result unchanged. Only on body
            // code 200 does the puserId from the response replace the value that was sent.
            if (200 == result.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                resultBean.setCode(code);
                if (200 == code) {
                    if (StringUtil.isEmpty(msg)) {
                        msg = "Binding account success";
                    }
                    resultBean.setMessage(msg);
                    puserId = jsonObject.optString("puserId");
                    resultBean.setPlatformUserId(puserId);
                } else {
                    if (StringUtil.isEmpty(msg)) {
                        msg = "Binding account failed";
                    }
                    resultBean.setMessage(msg);
                }
            } else {
                // For any non-200 HTTP status the body is still parsed as JSON and the result code
                // is forced to 400. A body that is not JSON lands in the catch below.
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                resultBean.setCode(400);
                if (StringUtil.isEmpty(msg)) {
                    msg = "Bidding account error: " + code + "--" + msg;
                }
                resultBean.setMessage(msg);
            }
        } catch (IOException | JSONException e) {
            // Network and parse failures both become code 400, with the exception text as the
            // message.
            e.printStackTrace();
            resultBean.setCode(400);
            resultBean.setMessage(e.toString());
        }

        return resultBean;
    }

    /**
     * Runs on the UI thread with the value returned by doInBackground.
     */
    @Override
    public final void onPostExecute(WABindResult resultBean) {
        super.onPostExecute(resultBean);

        // A cancelled task drops its result without calling the callback but still releases the
        // manager's reference.
        if (isCancelled()) {
            manager.bindTask = null;
            return;
        }

        // 200 goes to onSuccess, and 400 plus the listed server codes reach onError unchanged. Any
        // other code, for example 5001, is reported to onError as 400 with the server's message.
        switch (resultBean.getCode()) {
            case 200:
                if (null != callback) {
                    callback.onSuccess(200, resultBean.getMessage(), resultBean);
                }
                break;
            case 400:
            case 4015:
            case 4048:
            case 4017:
            case 4018:
                if (null != callback) {
                    callback.onError(resultBean.getCode(), resultBean.getMessage(), null, null);
                }
                break;
            default:
                if (null != callback) {
                    callback.onError(400, resultBean.getMessage(), null, null);
                }
        }
        // Reached on every non-cancelled path, after the callback has run.
        manager.bindTask = null;
    }
}
