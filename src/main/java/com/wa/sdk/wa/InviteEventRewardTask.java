/*
 * Posts an invite-reward event for the current user to the SDK server on a background thread and
 * reports the outcome to a callback. The user, game user and server ids are captured when the task
 * is constructed, while the app and client ids are read when it runs. doInBackground signs the
 * request, posts it and reduces every outcome to a WAResult with code 200 or 400. onPostExecute
 * then maps that result to onSuccess or onError unless the task was cancelled.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviteEventRewardTask extends AsyncTask {

    public final String platform;
    public final String eventName;
    public final WACallback callback;
    public final String userId;
    public final String gameUserId;
    public final String serverId;

    public InviteEventRewardTask(String platform, String eventName, WACallback callback) {
        this.userId = WASdkProperties.getInstance().getUserId();
        this.gameUserId = WASdkProperties.getInstance().getGameUserId();
        this.serverId = WASdkProperties.getInstance().getServerId();
        this.platform = platform;
        this.eventName = eventName;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        WAResult result = new WAResult();
        String logTag = Constants.TAG;
        StringBuilder sb = new StringBuilder();
        // The signature is the MD5 hex of these values, concatenated in this exact order with no
        // separators. The app key is part of the signature but is not posted itself, so changing
        // the fields or their order changes osign.
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkVersion.SDK_VER)
                .append(WASdkProperties.getInstance().getClientId())
                .append(userId)
                .append(serverId)
                .append(gameUserId)
                .append(eventName)
                .append(platform);
        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WASdkInviteReward--Get sign string failed: "), logTag);
        }
        LogUtil.d(logTag, "WASdkInviteReward--sign:" + sign);
        // A TreeMap keeps the form parameters sorted by key.
        TreeMap post = new TreeMap<>();
        post.put("appId", WASdkProperties.getInstance().getSdkAppId());
        post.put("clientId", WASdkProperties.getInstance().getClientId());
        post.put("os", WASdkProperties.getInstance().getOS());
        post.put("sdkVer", WASdkVersion.SDK_VER);
        post.put("inviteeUserId", userId);
        post.put("inviteeServerId", serverId);
        post.put("inviteeGameUserId", gameUserId);
        post.put("platform", platform);
        post.put("eventName", eventName);
        post.put("osign", sign);
        try {
            String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/invite_reward.do";
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(logTag, url, post);
            String data = httpResult.getResponseData();
            LogUtil.d(logTag, "WASdkInviteReward--Invite event reward response:" + data);
            // Success needs both HTTP 200 and a body code of 200. HTTP 200 with any other body
            // code becomes 400, carrying the server message or a default text.
            if (200 == httpResult.getResponseCode()) {
                JSONObject jObj = new JSONObject(data);
                int resultCode = jObj.optInt("code");
                String msg = jObj.optString("msg", null);
                if (200 == resultCode) {
                    result.setCode(200);
                    result.setMessage(msg == null ? "Invite event reward http request success" : msg);
                } else {
                    result.setCode(400);
                    result.setMessage(msg == null ? "Invite event reward http request error" : msg);
                }
            } else {
                // Error bodies are still parsed as JSON, and a non-JSON body throws JSONException
                // and lands in the catch below. Without msg, the message ends with the body code,
                // or with 0 when the code is missing too.
                JSONObject jObj = new JSONObject(data);
                int code = jObj.optInt("code");
                String msg = jObj.optString("msg", null);
                result.setCode(400);
                result.setMessage(msg == null ? "Invite event reward http request error: " + code : msg);
            }
        } catch (IOException | JSONException e) {
            result.setCode(400);
            result.setMessage(e.toString());
            ErrorLogUtil.logException(e, new StringBuilder("WASdkInviteReward--Invite event reward error: "), logTag);
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object o) {
        WAResult result = (WAResult) o;
        super.onPostExecute(result);
        if (!isCancelled()) {
            switch (result.getCode()) {
                case 200:
                    if (null != callback) {
                        callback.onSuccess(200, result.getMessage(), result);
                    }
                    break;
                // default falls through to 400, so any code other than 200 reaches onError with
                // code 400 and the WAResult as extra.
                default:
                case 400:
                    if (null != callback) {
                        callback.onError(400, result.getMessage(), result, null);
                    }
                    break;
            }
        }
    }

}
