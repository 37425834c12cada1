/*
 * Refreshes a user's login token on a background thread and reports the result on the main thread.
 * doInBackground takes the user id and the current token, signs them together with app and client
 * details, posts them to the refresh endpoint and turns the JSON reply into a WALoginResult.
 * onPostExecute saves the new token and reports success only if the same user is still signed in.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WALoginResult;

import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONObject;

public final class RefreshTokenTask extends AsyncTask<String, Void, WALoginResult> {
    public final LoginManagerBase loginManager;
    public final WACallback callback;

    public RefreshTokenTask(LoginManagerBase mgr, WACallback callback) {
        this.loginManager = mgr;
        this.callback = callback;
    }

    @Override
    protected WALoginResult doInBackground(String... strings) {
        WALoginResult rs = new WALoginResult();
        // With fewer than two arguments the task fails locally with code 400 and sends no request.
        if (null == strings || strings.length < 2) {
            rs.setCode(400);
            rs.setMessage("Parameters error");
            LogUtil.e(Constants.TAG, "WASdkLogin--Parameters error");
            return rs;
        }
        String userId = strings[0];
        String ghwToken = strings[1];

        // The sign is an MD5 of OS, three fixed "android" values, app id, app key, SDK version,
        // client id, token and user id, joined in this order; changing the order changes osign.
        StringBuilder sb = new StringBuilder();
        sb.append(WASdkProperties.getInstance().getOS());
        sb.append("android");
        sb.append("android");
        sb.append("android");
        sb.append(WASdkProperties.getInstance().getSdkAppId());
        sb.append(WASdkProperties.getInstance().getSdkAppKey());
        sb.append(WASdkVersion.SDK_VER);
        sb.append(WASdkProperties.getInstance().getClientId());
        sb.append(ghwToken);
        sb.append(userId);

        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the request is still sent, with a null osign.
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WASdkLogin--Get sign string failed: "), Constants.TAG);
        }
        LogUtil.d(Constants.TAG, "WASdkLogin--sign:" + sign);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", WASdkVersion.SDK_VER);
        params.put("userId", userId);
        params.put("ghwToken", ghwToken);
        params.put("osign", sign);
        params.put("sdkType", "android");
        params.put("runPlatform", "android");
        params.put("gamePlatform", "android");
        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(Constants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v4/refresh_token.do", params);
            String response = httpResult.getResponseData();
            LogUtil.d(Constants.TAG, "WASdkLogin--response code:" + httpResult.getResponseCode());
            // A 200 HTTP status still carries its own code in the body: only body code 200 sets
            // the new token, and the user id is recorded either way.
            if (200 == httpResult.getResponseCode()) {
                JSONObject json = new JSONObject(response);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                rs.setCode(code);
                rs.setUserId(userId);
                if (200 == code) {
                    rs.setMessage(TextUtils.isEmpty(msg) ? "Refresh token success" : msg);
                    rs.setToken(json.optString("ghwToken"));
                } else {
                    rs.setMessage(TextUtils.isEmpty(msg) ? "Refresh token error: " + code : msg);
                }
            } else {
                JSONObject json = new JSONObject(response);
                int code = json.optInt("code");
                String msg = json.optString("msg");
                rs.setCode(code);
                rs.setMessage(TextUtils.isEmpty(msg) ? "Refresh token error: " + code : msg);
            }
        } catch (Exception e) {
            rs.setCode(400);
            rs.setMessage(e.toString());
            ErrorLogUtil.logException(e, new StringBuilder("WASdkLogin--Refresh token error: "), Constants.TAG);
        }
        return rs;
    }

    @Override
    protected void onPostExecute(WALoginResult aBoolean) {
        super.onPostExecute(aBoolean);
        if (!isCancelled()) {
            if (aBoolean.getCode() == 200) {
                if (WASdkProperties.getInstance().getUserId().equals(aBoolean.getUserId())) {
                    loginManager.mLoginSession.saveWALoginData(aBoolean.getUserId(), aBoolean.getToken());
                    if (callback != null) {
                        callback.onSuccess(200, aBoolean.getMessage(), aBoolean);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(400, "Refresh token error: userId changed", null, null);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(aBoolean.getCode(), aBoolean.getMessage(), null, null);
                }
            }
        }
    }
}
