/*
 * Fetches, off the main thread, the accounts bound to the logged-in user and hands the outcome to
 * a callback on the main thread. doInBackground reads the user id from the SDK properties and the
 * token from the manager's login session, signs the request with an MD5 hex digest, posts it and
 * turns the JSON reply into a WAAccountResult. onPostExecute then sends that result to onSuccess
 * or onError by its code. A true first execute argument drops entries whose platform is "GUEST".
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
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BoundAccountsTask extends AsyncTask<Boolean, Void, WAAccountResult> {
    public final WACallback callback;

    public final WAAccountManager manager;

    public BoundAccountsTask(WAAccountManager manager, WACallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public WAAccountResult doInBackground(Boolean... params) {
        // The result object is returned on every path, so failures reach the callback as a code
        // and message rather than as exceptions.
        WAAccountResult response = new WAAccountResult();
        String userId = WASdkProperties.getInstance().getUserId();
        String token = manager.mLoginSession.getToken();

        // Without both a user id and a token no request is sent; the result carries code -202 and
        // onPostExecute reports it through onError.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(token)) {
            response.setCode(-202);
            response.setMessage("Not loginAccount yet");
        } else {
            // Missing or empty arguments count as false, so guest accounts are kept unless the
            // caller passes true.
            boolean excludeGuest = params != null && params.length > 0 && params[0];
            String sign = null;
            StringBuilder sb = new StringBuilder();
            // The signature input is app id, app key, token, client id, SDK version and user id
            // joined with no separators in this order; changing the order or any value changes the
            // digest.
            sb.append(WASdkProperties.getInstance().getSdkAppId())
              .append(WASdkProperties.getInstance().getSdkAppKey())
              .append(token)
              .append(WASdkProperties.getInstance().getClientId())
              .append(WASdkVersion.SDK_VER).append(userId);
            LogUtil.d(Constants.TAG, "WAAccountManager--Query bound accounts/sign string built");
            // If MD5 is unavailable, sign stays null and is still put into the request under
            // "osign".
            try {
                sign = WAUtil.getMD5Hex(sb.toString());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            LogUtil.d(Constants.TAG, "WAAccountManager--Query bound accounts/sign:" + sign);

            // A TreeMap keeps the request parameters in key order.
            TreeMap<String, Object> requestParams = new TreeMap<>();
            requestParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
            requestParams.put("clientId", WASdkProperties.getInstance().getClientId());
            requestParams.put("os", WASdkProperties.getInstance().getOS());
            requestParams.put("sdkVer", WASdkVersion.SDK_VER);
            requestParams.put("userId", userId);
            requestParams.put("ghwToken", token);
            requestParams.put("osign", sign);
            try {
                HttpResult<String> result = HttpRequest.httpPostRequest(Constants.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v4/bind_list.do",
                        requestParams);
                String respStr = result.getResponseData();
                LogUtil.d(Constants.TAG, "WAAccountManager--Query bound accounts/response data:" + respStr);
                // Only an HTTP 200 reply is read for an application-level code, which becomes the
                // result code, so an HTTP 200 carrying JSON code 401 still ends in onError with
                // that code.
                if (200 == result.getResponseCode()) {
                    JSONObject obj = new JSONObject(respStr);
                    int statusCode = obj.optInt("code");
                    String msg = obj.optString("msg");
                    response.setCode(statusCode);
                    switch (statusCode) {
                        case 200:
                            response.setMessage(StringUtil.isEmpty(msg) ? "Get data success" : msg);
                            JSONArray dataArray = obj.optJSONArray("data");
                            // A success without a "data" array yields code 200 with an empty
                            // account list.
                            if (null == dataArray) {
                                break;
                            }
                            for (int i = 0; i < dataArray.length(); i++) {
                                WAAccount account = new WAAccount();
                                JSONObject jb = dataArray.getJSONObject(i);
                                String platform = jb.optString("platform");
                                // An entry is kept when filtering is off, its platform is empty,
                                // or its platform is anything but exactly "GUEST"; with
                                // excludeGuest true, platforms ["A", "GUEST", ""] keep the first
                                // and third.
                                if (!excludeGuest || StringUtil.isEmpty(platform) || !"GUEST".equals(platform)) {
                                    account.setPlatform(platform);
                                    account.setPlatformUserId(jb.optString("puserId"));
                                    account.setMobile(jb.optString("mobile"));
                                    account.setEmail(jb.optString("email"));
                                    response.add(account);
                                }
                            }
                            break;
                        default:
                            response.setMessage(StringUtil.isEmpty(msg) ? "Get data failed" : msg);
                            break;
                    }
                } else {
                    // For a non-200 HTTP reply the code is not set here; only the message carries
                    // the JSON code, so code 500 with msg "busy" gives "Query bound account error:
                    // 500---busy". A body that is not JSON throws into the catch below.
                    JSONObject obj = new JSONObject(respStr);
                    int statusCode = obj.optInt("code");
                    String msg = obj.optString("msg");
                    response.setMessage("Query bound account error: " + statusCode + (StringUtil.isEmpty(msg) ? "" : "---" + msg));
                }
            } catch (IOException | JSONException e) {
                response.setCode(400);
                response.setMessage(e.toString());
                e.printStackTrace();
            }
        }
        return response;
    }

    @Override
    public void onPostExecute(WAAccountResult responseResult) {
        super.onPostExecute(responseResult);
        // Nothing is delivered after cancellation; code 200 goes to onSuccess with the whole
        // result, any other code to onError with no extra data.
        if (!isCancelled()) {
            if (responseResult.getCode() == 200) {
                if (null != callback) {
                    callback.onSuccess(200, responseResult.getMessage(), responseResult);
                }
            } else {
                if (null != callback) {
                    callback.onError(responseResult.getCode(), responseResult.getMessage(), null, null);
                }
            }
        }
    }
}
