/*
 * Receives the invite-link configuration response. On success it parses the JSON data into a new
 * LoginConfigInfo stored on the InviteManager, with missing fields as empty strings, and then
 * serves any waiting link request. On failure, a fetch with no callback is retried on the main
 * thread after a second, up to a retry limit. A fetch made for a link request passes the error to
 * that request's callback instead.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;

import org.json.JSONObject;

public final class InviteConfigCallback extends WACommCallback {

    public final InviteManager inviteManager;
    public final InviteLinkConfigCallback callback;

    public InviteConfigCallback(InviteManager inviteHelper, InviteLinkConfigCallback callback) {
        this.inviteManager = inviteHelper;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String msg, Object data) {
        // The data must be a WAResult wrapping a JSONObject; any other type makes these casts
        // throw ClassCastException.
        WAResult<Object> result = (WAResult<Object>) data;
        Object obj = result.getData();

        JSONObject jObj = (JSONObject) obj;
        String channel = jObj.optString("channel", "");
        String campaign = jObj.optString("campaign", "");
        String reportTiming = jObj.optString("reportTiming", "");
        String inviteActiveText = jObj.optString("inviteActiveText", "");
        String title = jObj.optString("title", "");

        LoginConfigInfo config = new LoginConfigInfo();
        inviteManager.linkConfig = config;
        config.campaign = campaign;
        config.channel = channel;
        config.reportTiming = reportTiming;
        config.inviteActiveText = inviteActiveText;
        config.title = title;
        config.subtitle = jObj.optString("subtitle", "");
        config.buttonText = jObj.optString("buttonText", "");
        config.linkUrl = jObj.optString("linkUrl", "");
        // With a pending request, the link is generated for that request's link callback now that
        // linkConfig is set.
        if (callback != null) {
            callback.inviteHelper.generateInviteLink(callback.linkCallback);
        }
    }

    public void handleFailure(int code, String msg, Throwable tr) {
        if (callback == null) {
            // retryCount is not reset in this class. From 0, failures one to five each schedule a
            // retry and the sixth logs and gives up.
            inviteManager.retryCount++;
            if (inviteManager.retryCount > 5) {
                LogUtil.w(Constants.TAG, "WASdkInvite", "retry request invite config over times " + inviteManager.retryCount);
                return;
            }

            LogUtil.d(Constants.TAG, "WASdkInvite", "retry request invite config ... " + inviteManager.retryCount);
            // The retry is also made with no callback, so its failure comes back through this same
            // counting branch.
            new Handler(Looper.getMainLooper()).postDelayed(() -> inviteManager.fetchInviteConfig((InviteLinkConfigCallback) null), 1000);
        } else {
            callback.onError(code, msg, null, tr);
        }
    }

    @Override
    public void onError(int code, String msg, Object data, Throwable tr) {
        WAResult<Object> result = (WAResult<Object>) data;
        handleFailure(code, msg, tr);
    }
}
