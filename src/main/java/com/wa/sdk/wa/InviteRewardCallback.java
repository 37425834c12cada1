/*
 * Callback for an invite reward request. On success it deletes the stored upload flag for the
 * invite code and tracks an attribution-success event with rewardParams. On error it logs and,
 * unless retryCount is above 5, posts InviteManager.saveInviteReward with retryParams and the same
 * retryCount to the main thread after one second.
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

public final class InviteRewardCallback extends WACommCallback<WAResult> {

    public final InviteManager owner;
    public final String inviteCode;
    public final LinkedHashMap rewardParams;
    public final int retryCount;
    public final HashMap retryParams;

    public InviteRewardCallback(InviteManager owner, String inviteCode, LinkedHashMap rewardParams, int retryCount, HashMap retryParams) {
        this.owner = owner;
        this.inviteCode = inviteCode;
        this.rewardParams = rewardParams;
        this.retryCount = retryCount;
        this.retryParams = retryParams;
    }

    @Override
    public final void onSuccess(int code, String message, WAResult result) {
        removeInviteReportFlag(this.inviteCode);
        InviteEventTracker.trackInviteAttributionSuccess(rewardParams);
        LogUtil.d(Constants.TAG, "WASdkInvite", "requestReward success");
    }

    @Override
    public final void onError(int code, String message, WAResult result, Throwable throwable) {
        onRewardError(code, message);
    }

    public final void onRewardError(int code, String message) {
        LogUtil.e(Constants.TAG, "WASdkInvite", "requestReward error(" + code + "): " + message);
        // Counts up to 5 still retry; at 6 or more the error is only logged.
        if (this.retryCount > 5) {
            return;
        }
        LogUtil.d(Constants.TAG, "WASdkInvite", "requestReward start retry " + this.retryCount + " ...");
        // A main-looper Handler lets the retry be posted from whichever thread delivers the error.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> InviteManager.saveInviteReward(owner, retryParams, retryCount), 1000);
    }

    private void removeInviteReportFlag(String inviteCode) {
        Context context = WASdkProperties.getInstance().getApplicationContext();
        WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_deep_link_config");
        String scene = "user_invite";
        // Example: inviteCode ABC12 gives the key sp_key_deep_link_upload_flag_user_inviteABC12,
        // with no separator between scene and code.
        String key = "sp_key_deep_link_upload_flag_" + scene + inviteCode;
        // The removal result is only logged; a failed removal does not change the success path.
        boolean result = sharedPrefHelper.remove(key);
        LogUtil.d(Constants.TAG, "WADeepLinkDataHelper", "removeReportCache " + scene + " " + inviteCode + " result: " + result);
    }
}
