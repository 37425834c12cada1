/*
 * Handles the reply to an invite reward request. Success removes this user's invite upload flag
 * from the deep link shared preferences and tracks attribution with the stored params. An error is
 * logged, and a new postInviteReward on the owner is scheduled one second later on the main
 * thread.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class RewardCacheCallback extends WACommCallback<WAResult> {
    public final InviteManager owner;
    public final LinkedHashMap params;
    public final int retryCount;
    public final HashMap extraParams;
    public final String userId;

    public RewardCacheCallback(InviteManager owner,
                               String userId,
                               LinkedHashMap params,
                               int retryCount,
                               HashMap extraParams) {
        this.owner = owner;
        this.userId = userId;
        this.params = params;
        this.retryCount = retryCount;
        this.extraParams = extraParams;
    }

    /**
     * A retry is scheduled while retryCount is 3 or less, so each count from 0 to 3 schedules one.
     * This callback's retryCount is passed back to postInviteReward unchanged.
     */
    public final void retryRequest(int code, String message) {
        LogUtil.e(Constants.TAG, "WASdkInvite", "requestRewardCache error(" + code + "): " + message);
        if (this.retryCount > 3) {
            return;
        }
        LogUtil.d(Constants.TAG, "WASdkInvite", "requestRewardCache start retry " + this.retryCount + " ...");
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            RewardCacheCallback.this.owner.postInviteReward(extraParams, retryCount);
        }, 1000);
    }

    @Override
    public final void onSuccess(int code, String message, WAResult data) {
        // The key removed is the fixed prefix joined with userId, so only this user's flag is
        // cleared.
        Context context = WASdkProperties.getInstance().getApplicationContext();
        boolean cleared = WASharedPrefHelper.newInstance(context, "wa_sdk_deep_link_config")
                .remove("sp_key_deep_link_upload_flag_user_invite" + this.userId);
        LogUtil.d(Constants.TAG, "WADeepLinkDataHelper", "removeReportCache user_invite "
                + this.userId + " result: " + cleared);
        InviteEventTracker.trackInviteAttributionSuccess(this.params);
        LogUtil.d(Constants.TAG, "WASdkInvite", "requestRewardCache success");
    }

    @Override
    public final void onError(int code, String message, WAResult result, Throwable throwable) {
        this.retryRequest(code, message);
    }
}
