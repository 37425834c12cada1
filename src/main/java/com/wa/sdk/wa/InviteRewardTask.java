/*
 * Sends a signed create-invite request to the SDK server off the main thread and, on failure,
 * caches the invite as JSON and schedules a delayed retry. doInBackground builds an MD5 signature
 * and parameters, posts them, and reduces the outcome to code 200 or 400. onPostExecute then
 * either drops the cache entry under requestId and reports success, or calls saveAndScheduleRetry
 * and reports 400. The retry is a message carrying the cache key, posted to the manager's handler
 * after a delay that grows from the duration passed in.
 */
package com.wa.sdk.wa;

import android.os.AsyncTask;
import android.os.Handler;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviteRewardTask extends AsyncTask<String, Void, WAResult> {

    public final InviteRewardManager manager;
    public final String userId;
    public final String gameUserId;
    public final String serverId;
    public final String platform;
    public final String requestId;
    public final String inviteeIds;
    /**
     * Delay in milliseconds used for the previous attempt; saveAndScheduleRetry derives the next
     * delay from it.
     */
    public final long duration;
    /**
     * May be null for a first attempt, in which case saveAndScheduleRetry generates one.
     */
    public final String cacheKey;
    public final WACallback callback;

    public InviteRewardTask(InviteRewardManager manager, String platform, String requestId,
                     String inviteeIds, String userId, String gameUserId, String serverId,
                     long duration, String cacheKey, WACallback callback) {
        this.manager = manager;

        this.userId = userId;
        this.gameUserId = gameUserId;
        this.serverId = serverId;

        this.platform = platform;
        this.requestId = requestId;
        this.inviteeIds = inviteeIds;
        this.duration = duration;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    public final void saveAndScheduleRetry(String type, String userId, String gameUserId, String serverId, String requestId, String inviteeIds, long time, String cacheKey) {
        // Next retry delay is derived from the previous one
        long nextTime = 60000L;
        if (time >= 60000L) {
            nextTime = 300000L;
            if (time >= 300000L) {
                if (time < 1800000L) {
                    nextTime = 300000L + time;
                } else {
                    nextTime = 1800000L;
                }
            }
        }
        if (cacheKey == null) {
            // A generated key combines the platform and the current time, so each new failure gets
            // its own cache entry; a non-null key passed in is reused, so saving again overwrites
            // that entry.
            cacheKey = "cache_" + type + "_" + System.currentTimeMillis();
        }
        String inviteRewardJson = null;
        JSONObject json = new JSONObject();
        try {
            json.putOpt("platform", type);
            json.putOpt("userId", userId);
            json.putOpt("gameUserId", gameUserId);
            json.putOpt("serverId", serverId);
            json.putOpt("requestId", requestId);
            json.putOpt("inviteeIds", inviteeIds);
            // The saved duration is the newly chosen delay, not the one passed in.
            json.putOpt("duration", nextTime);
            json.putOpt("cacheKey", cacheKey);
            inviteRewardJson = json.toString();
        } catch (JSONException e) {
            LogUtil.e(Constants.TAG, "WASdkInviteReward--" + LogUtil.getStackTrace(e));
        }
        // If building the JSON failed nothing is cached, but the retry message below is still
        // posted.
        if (!StringUtil.isEmpty(inviteRewardJson)) {
            manager.cacheHelper.saveString(cacheKey, inviteRewardJson);
        }
        Handler handler = manager.handler;
        // Message what 1 carries the cache key as its object and is delivered after nextTime
        // milliseconds.
        handler.sendMessageDelayed(handler.obtainMessage(1, cacheKey), nextTime);
    }

    @Override
    public final WAResult doInBackground(String... params) {
        WAResult<String> result = new WAResult<>();

        StringBuilder signBuilder = new StringBuilder();
        // The signature input is app id, app key, SDK version, client id, user id, server id, game
        // user id, request id, invitee ids and platform in this fixed order; changing the order or
        // any value changes the MD5.
        signBuilder.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkVersion.SDK_VER)
                .append(WASdkProperties.getInstance().getClientId())
                .append(userId)
                .append(serverId)
                .append(gameUserId)
                .append(requestId)
                .append(inviteeIds)
                .append(platform);

        String sign = null;
        try {
            sign = WAUtil.getMD5Hex(signBuilder.toString());
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WASdkInviteReward----Get sign string failed: "), Constants.TAG);
        }

        LogUtil.d(Constants.TAG, "WASdkInviteReward----sign:" + sign);

        // TreeMap iterates its keys in alphabetical order.
        TreeMap<String, Object> parameters = new TreeMap<>();
        parameters.put("appId", WASdkProperties.getInstance().getSdkAppId());
        parameters.put("clientId", WASdkProperties.getInstance().getClientId());
        parameters.put("os", WASdkProperties.getInstance().getOS());
        parameters.put("sdkVer", WASdkVersion.SDK_VER);

        parameters.put("userId", userId);
        parameters.put("serverId", serverId);
        parameters.put("gameUserId", gameUserId);

        parameters.put("requestId", requestId);
        parameters.put("inviteeIds", inviteeIds);
        parameters.put("platform", platform);

        parameters.put("osign", sign);

        try {
            HttpResult<String> requestResult = HttpRequest.httpPostRequest(Constants.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/create_invite.do", parameters);
            String httpResult = requestResult.getResponseData();
            LogUtil.d(Constants.TAG, "WASdkInviteReward--Invite reward response:" + httpResult);

            // HTTP 200 alone is not success: the JSON body's own code must also be 200, otherwise
            // the result is 400. optString with a null default yields null when msg is absent,
            // which selects the fallback message.
            if (HttpURLConnection.HTTP_OK == requestResult.getResponseCode()) {
                JSONObject json = new JSONObject(httpResult);
                int code = json.optInt("code");
                String msg = json.optString("msg", null);

                if (HttpURLConnection.HTTP_OK == code) {
                    result.setCode(200);
                    result.setMessage(msg == null ? "Invite reward http request success" : msg);
                } else {
                    result.setCode(400);
                    result.setMessage(msg == null ? "Invite reward http request error" : msg);
                }
            } else {
                // Non-200 bodies are still parsed as JSON; a body that is not JSON throws
                // JSONException and lands in the catch below with code 400.
                JSONObject json = new JSONObject(httpResult);
                int code = json.optInt("code");
                String msg = json.optString("msg", null);

                result.setCode(400);
                result.setMessage(msg == null ? "Invite reward http request error: " + code : msg);
            }

        } catch (IOException | JSONException e) {
            result.setCode(400);
            result.setMessage(e.toString());
            ErrorLogUtil.logException(e, new StringBuilder("WASdkInviteReward--Invite reward error: "), Constants.TAG);
        }

        return result;

    }

    @Override
    public final void onPostExecute(WAResult result) {
        super.onPostExecute(result);
        // A cancelled task neither reports to the callback nor schedules a retry.
        if (isCancelled()) {
            return;
        }
        switch (result.getCode()) {
            case 200:
                // On success any cached entry stored under requestId is dropped before the
                // callback runs.
                if (manager.cacheHelper.contains(requestId)) {
                    manager.cacheHelper.remove(requestId);
                }
                LogUtil.i(Constants.TAG, "WASdkInviteReward--Create invite request success(/v2/create_invite.do): " + result.getCode());
                if (callback !=null) {
                    callback.onSuccess(200, result.getMessage(), result);
                }
                break;
            case 400:
                // Code 400 and every other code take the same path: schedule a retry with the
                // current duration and cache key, then report 400 with the result's message.
                saveAndScheduleRetry(platform, userId, gameUserId, serverId, requestId, inviteeIds, duration, cacheKey);
                LogUtil.i(Constants.TAG, "WASdkInviteReward--Create invite request error(/v2/create_invite.do): " + result.getCode());
                if (callback !=null) {
                    callback.onError(400, result.getMessage(), result, null);
                }
                break;
            default:
                saveAndScheduleRetry(platform, userId, gameUserId, serverId, requestId, inviteeIds, duration, cacheKey);
                LogUtil.i(Constants.TAG, "WASdkInviteReward--Create invite request error(/v2/create_invite.do): " + result.getCode());
                if (callback !=null) {
                    callback.onError(400, result.getMessage(), result, null);
                }
        }
    }
}
