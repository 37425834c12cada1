/*
 * Fetches the available login types from /v8/login_way.do off the main thread and reports them to
 * a callback. doInBackground signs and posts the request and parses the reply into a
 * WASdkLoginTypeResult. It also saves each platform's login URL in the login session and starts
 * icon preloads; any failure becomes code 400 instead of an exception. On the main thread,
 * onPostExecute tracks how many types arrived, passes them to WASdkLogin.updateLoginTypeData on
 * success, then calls the callback.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.wa.common.utils.ImageUtils;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.model.WASdkLoginType;
import com.wa.sdk.wa.user.model.WASdkLoginTypeResult;

import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来获取登录通用链接接口的异步任务
 */
public final class LoginTypeTask extends AsyncTask<String, Void, WASdkLoginTypeResult> {

    public final WASdkLogin mSdkLogin;
    public final WACallback mSdkLoginCallback;
    public LoginTypeTask(WASdkLogin sdkLogin, WACallback callback) {
        mSdkLogin = sdkLogin;
        mSdkLoginCallback = callback;
    }

    @Override
    public final WASdkLoginTypeResult doInBackground(String... params) {

        WASdkLoginTypeResult result = new WASdkLoginTypeResult();
        // The signature is the MD5 hex of app id, app key, SDK version, OS, "android" twice and
        // client id, joined with no separators; the app key is part of the signature but is not
        // sent as a parameter.
        StringBuilder dataSign = new StringBuilder();
        dataSign.append(WASdkProperties.getInstance().getSdkAppId()).append(WASdkProperties.getInstance().getSdkAppKey
                ());
        dataSign.append(WASdkVersion.SDK_VER);
        dataSign.append(WASdkProperties.getInstance().getOS());
        dataSign.append("android");
        dataSign.append("android");
        dataSign.append(WASdkProperties.getInstance().getClientId());

        // If MD5 is unavailable, the error is logged and sign stays null, so osign gets a null
        // value in the map.
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(dataSign.toString());
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WASdkLogin type--Get sign string failed: "), Constants.TAG);
        }

        LogUtil.v(Constants.TAG, "WASdkLogin type--sign:" + sign);

        Map<String, String> requestParams = new TreeMap<>();
        requestParams.put("appId", WASdkProperties.getInstance().getSdkAppId());
        requestParams.put("clientId", WASdkProperties.getInstance().getClientId());
        requestParams.put("os", WASdkProperties.getInstance().getOS());
        requestParams.put("runPlatform", "android");
        requestParams.put("sdkVer", WASdkVersion.SDK_VER);
        requestParams.put("sdkType", "android");
        requestParams.put("osign", sign);

        try {
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(Constants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v8/login_way.do", requestParams);
            String responseData = httpResult.getResponseData();

            // Only an HTTP 200 reply is parsed for data, and then the body's own code decides
            // success; an HTTP 200 whose body code is not 200 still fails, with the server's msg
            // or a generated message.
            if (200 == httpResult.getResponseCode()) {
                JSONObject jsonObjectResult = new JSONObject(responseData);
                int resultCode = jsonObjectResult.optInt("code");
                String errorMsg = jsonObjectResult.optString("msg");
                result.setCode(resultCode);

                if (200 == resultCode) {
                    result.setMessage(TextUtils.isEmpty(errorMsg) ? "Get data success" : errorMsg);

                    // size is taken from the server field, not counted; onPostExecute reports the
                    // parsed list size instead.
                    result.setSize(jsonObjectResult.optInt("size", 0));

                    JSONArray jsonArrayData = jsonObjectResult.optJSONArray("data");
                    if (jsonArrayData != null) {
                        // Entries that are not objects or that have an empty platform are skipped;
                        // for example, three entries with one empty platform yield two login
                        // types.
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject jsonObjectData = jsonArrayData.optJSONObject(i);
                            if (jsonObjectData != null) {
                                String platform = jsonObjectData.optString("platform");
                                if (!StringUtil.isEmpty(platform)) {
                                    String url = jsonObjectData.optString("loginUrl");

                                    // A login URL is saved for the platform only when one is
                                    // present; entries without one are still listed.
                                    if (!TextUtils.isEmpty(url)) {
                                        mSdkLogin.mLoginSession.savePlatformLoginUrl(platform, url);
                                    }

                                    String iconUrl = jsonObjectData.optString("logoUrl");
                                    WASdkLoginType loginType = new WASdkLoginType(platform, iconUrl);

                                    String isOfficialWebStr = jsonObjectData.optString("isOfficialWebPackage");
                                    // Only the exact string "1" marks an official package;
                                    // anything else, including a missing field, gives false.
                                    loginType.setOfficial("1".equals(isOfficialWebStr));

                                    result.addData(loginType);

                                    // Icons are preloaded only while the login's weak context
                                    // reference still holds a context and the icon URL is
                                    // non-empty.
                                    if (mSdkLogin.mContextWeakRef != null
                                            && mSdkLogin.mContextWeakRef.get() != null
                                            && !StringUtil.isEmpty(iconUrl)) {
                                        ImageUtils.preloadImage(mSdkLogin.mContextWeakRef.get(), iconUrl,
                                                new PlatformImagePreloadCallback(platform, iconUrl));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    result.setMessage(TextUtils.isEmpty(errorMsg) ? ("Http request error: " + resultCode) : errorMsg);
                }
            } else {
                // On a non-200 HTTP status the body is still parsed for msg, but the stored code
                // ends as 400 whatever the body's code was.
                JSONObject jsonObjectResult = new JSONObject(responseData);
                int resultCode = jsonObjectResult.optInt("code");
                String errorMsg = jsonObjectResult.optString("msg");
                result.setCode(resultCode);
                result.setCode(400);
                result.setMessage(TextUtils.isEmpty(errorMsg) ? ("http request error: " + resultCode) : errorMsg);
            }
        } catch (Exception e) {
            result.setCode(400);
            result.setMessage(e.toString());
        }

        return result;
    }

    @Override
    protected void onCancelled(WASdkLoginTypeResult result) {
        super.onCancelled(result);
        if (mSdkLoginCallback != null) {
            mSdkLoginCallback.onCancel();
        }
    }

    @Override
    public final void onPostExecute(final WASdkLoginTypeResult result) {
        super.onPostExecute(result);

        if (isCancelled()) {
            if (mSdkLoginCallback != null) {
                mSdkLoginCallback.onCancel();
            }
            return;
        }

        // On success the tracked value is the number of parsed types, such as "2"; failures track
        // "-1". Tracking is skipped when there is no context reference, but the data update and
        // the callback still run.
        if (200 == result.getCode()) {
            if (mSdkLogin.mContextWeakRef != null) {
                LoginTrack.getInstance().ghwPostLoginWay(mSdkLogin.mContextWeakRef.get(), result.getData().size() + "");
            }
            mSdkLogin.updateLoginTypeData(result.getData());
            if (mSdkLoginCallback != null) {
                mSdkLoginCallback.onSuccess(result.getCode(), result.getMessage(), result);
            }
        } else {
            if (mSdkLogin.mContextWeakRef != null) {
                LoginTrack.getInstance().ghwPostLoginWay(mSdkLogin.mContextWeakRef.get(), "-1");
            }
            if (mSdkLoginCallback != null) {
                mSdkLoginCallback.onError(result.getCode(), result.getMessage(), result, null);
            }
        }
    }

}
