/*
 * Runs one SDK API call on an AsyncTask. doInBackground posts the prepared parameters to the SDK
 * base URL plus a relative path and turns the JSON reply into a WAResult; onPostExecute then hands
 * that result to the callback on the main thread. getRequestParams builds the parameter map
 * beforehand: fixed platform fields, the app id and usually the client id, plus an MD5 signature
 * named osign over those values and the caller's extra values. A result counts as success only
 * when both the HTTP status and the JSON code field are 200.
 */
package com.wa.sdk.common.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTask extends AsyncTask<String, Void, WAResult<JSONObject>> {
    private final String mUrl;
    /**
     * Parameter map sent as the POST body; building it with getRequestParams makes it carry the
     * osign signature.
     */
    private final HashMap<String, Object> mRequestParams;
    private final WACallback<? super WAResult<JSONObject>> mCallback;
    private final String mTag;
    
    public HttpTask(String url, HashMap<String, Object> request, WACallback<? super WAResult<JSONObject>> callback) {
        mTag = "WASDK_BASE_5.10.0";
        mUrl = url;
        mRequestParams = request;
        mCallback = callback;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    protected WAResult<JSONObject> doInBackground(String... params) {
        WAResult<JSONObject> result = new WAResult<>();
        String fullUrl = WASdkProperties.getInstance().getSdkRequestBaseUrl() + mUrl;
        try {
            HttpResult<String> response = HttpRequest.httpPostRequest(mTag, fullUrl, mRequestParams);
            String data = response.getResponseData();
            if (200 == response.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(data);
                // optInt gives 0 when the code field is missing, so such a reply is treated as a
                // failure even with HTTP 200.
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                result.setCode(code);
                if (200 == code) {
                    result.setMessage(TextUtils.isEmpty(message) ? "request success" : message);
                    result.setData(jsonObject);
                } else {
                    result.setMessage(TextUtils.isEmpty(message) ? "request failed: " + code : message);
                }
            } else {
                // Error statuses still carry a body from the error stream, which is parsed for
                // code and msg. An empty body fails to parse and ends as the 500 "Server error"
                // result.
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                result.setCode(code);
                result.setMessage(TextUtils.isEmpty(message) ? "request error: " + code : message);
            }
        } catch (IOException e) {
            result.setCode(-402);
            result.setMessage("Network error");
            LogUtil.e(mTag, fullUrl + " IOException:" + LogUtil.getStackTrace(e));
        } catch (JSONException e) {
            result.setCode(500);
            result.setMessage("Server error");
            LogUtil.e(mTag, fullUrl + " JSONException:" + LogUtil.getStackTrace(e));
        } catch (Exception e) {
            result.setCode(400);
            result.setMessage(e.toString());
            LogUtil.e(mTag, fullUrl + " http exception:" + LogUtil.getStackTrace(e));
        }
        return result;
    }
    
    @Override
    protected void onCancelled() {
        // Cancelling the task reports onCancel to the callback instead of a result.
        super.onCancelled();
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }
    
    @Override
    protected void onPostExecute(WAResult<JSONObject> result) {
        if (mCallback != null) {
            if (isCancelled()) {
                mCallback.onCancel();
                return;
            }
            if (result == null) {
                mCallback.onError(400, "Http request error, result is null.", null, null);
            } else {
                if (result.getCode() == 200) {
                    // onSuccess receives the whole WAResult, whose data is the parsed JSON reply.
                    mCallback.onSuccess(result.getCode(), result.getMessage(), result);
                } else {
                    mCallback.onError(result.getCode(), result.getMessage(), result, null);
                }
            }
        }
    }
    
    public static HashMap<String, Object> getRequestParams(LinkedHashMap<String, Object> otherParams) {
        return getRequestParams(otherParams, 0);
    }
    
    /**
     * signSort picks the order in which the fixed values are concatenated before hashing; 0 is the
     * default. For 2 the client id is left out of both the parameters and the signature, and a
     * value outside 0 to 4 signs only the extra values. The app key always goes into the signature
     * but is never sent as a parameter.
     */
    public static HashMap<String, Object> getRequestParams(LinkedHashMap<String, Object> otherParams, int signSort) {
        String sdkVer = getSdkVersion();
        String os = WASdkProperties.getInstance().getOS();
        String clientId = WASdkProperties.getInstance().getClientId();
        String sdkAppId = WASdkProperties.getInstance().getSdkAppId();
        String sdkAppLey = WASdkProperties.getInstance().getSdkAppKey();
        
        HashMap<String, Object> baseParams = new HashMap<>();
        baseParams.put("sdkVer", sdkVer);
        baseParams.put("sdkType", "android");
        baseParams.put("os", os);
        baseParams.put("runPlatform", "android");
        baseParams.put("gamePlatform", "android");
        if (signSort != 2){
            baseParams.put("clientId", clientId);
        }
        baseParams.put("appId", sdkAppId);
        
        if (otherParams != null) {
            // Extra parameters are added last, so a key such as appId in otherParams replaces the
            // base value.
            baseParams.putAll(otherParams);
        }
        
        StringBuilder osign = new StringBuilder();
        if (signSort == 0) {
            osign.append(sdkAppId);
            osign.append(sdkAppLey);
            osign.append(sdkVer);
            osign.append("android");
            osign.append(os);
            osign.append("androidandroid");
            osign.append(clientId);
        } else if (signSort == 1) {
            osign.append(sdkAppId);
            osign.append(sdkAppLey);
            osign.append(sdkVer);
            osign.append("android");
            osign.append(clientId);
            osign.append(os);
            osign.append("androidandroid");
        } else if (signSort == 2) {
            osign.append(sdkAppId);
            osign.append(sdkAppLey);
            osign.append(sdkVer);
            osign.append("android");
            osign.append(os);
            osign.append("androidandroid");
        } else if (signSort == 3) {
            osign.append(sdkAppId);
            osign.append(sdkAppLey);
            osign.append(clientId);
            osign.append(sdkVer);
            osign.append("android");
            osign.append(os);
            osign.append("androidandroid");
        } else if (signSort == 4) {
            osign.append(os);
            osign.append("androidandroidandroid");
            osign.append(sdkAppId);
            osign.append(sdkAppLey);
            osign.append(sdkVer);
            osign.append(clientId);
        }
            
        // Extra values are appended without their keys, in the LinkedHashMap's insertion order, so
        // the signature depends on the order in which callers insert them.
        if (otherParams != null) {
            for (Map.Entry<String, Object> entry : otherParams.entrySet()) {
                osign.append(entry.getValue());
            }
        }
        
        try {
            baseParams.put("osign", WAUtil.getMD5Hex(osign.toString()));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("WASDK_BASE_5.10.0", "HttpTask osign error:" + LogUtil.getStackTrace(e));
        }
        
        return baseParams;
    }
    
    /**
     * Loads a class by name through reflection and reads its public static SDK_VER field, so there
     * is no compile-time reference to that class. Any lookup failure is logged and an empty
     * version is used in both the parameters and the signature.
     */
    private static String getSdkVersion() {
        String ver = "";
        try {
            Class<?> clazz = Class.forName("com.wa.sdk.wa.WASdkVersion");
            Field field = clazz.getField("SDK_VER");
            ver = (String) field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            LogUtil.e("WASDK_BASE_5.10.0", "反射获取sdkVer失败：" + LogUtil.getStackTrace(e));
        }
        return ver;
    }
}
