package com.wa.sdk.wa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Invite reward requests of the CMN component. An invite record that fails is saved as JSON in
 * "wa_sdk_invite_reward_cache" under its cache key, and a message 1 carrying that key resends it
 * later (InviteRewardTask picks the delay). WASdkCore sets the context, the cache and the
 * initialized flag and posts a PendingCacheFlushTask that resends what an earlier run left.
 */
public final class InviteRewardManager implements Handler.Callback {

    public static volatile InviteRewardManager instance;

    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public WeakReference<Context> contextRef;
    public WASharedPrefHelper cacheHelper;
    public boolean initialized;

    public static InviteRewardManager getInstance() {
        if (instance == null) {
            synchronized (InviteRewardManager.class) {
                if (instance == null) {
                    instance = new InviteRewardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server to reward the inviter for this install. The invite is recorded like
     * createInviteRecord; the deep link only goes to the log.
     */
    public final void claimInstallReward(String appsFlyerID, String channel, String userID, String deepLink,
                                         WACallback<WAResult> callback) {
        LogUtil.d(Constants.TAG, "WASdkInviteReward--install reward, channel:" + channel + ", deepLink:" + deepLink);
        createInviteRecord(appsFlyerID, channel, userID, callback);
    }

    /**
     * Reports the invite event of this user (/v2/invite_reward.do). Not cached on failure.
     */
    public final void claimEventReward(String channel, String userID, WACallback<WAResult> callback) {
        new InviteEventRewardTask(channel, userID, callback).execute();
    }

    /**
     * Records the invite (/v2/create_invite.do) for the current user, game user and server: the
     * channel is the platform, the AppsFlyer id the request id and userID the invitee ids.
     */
    public final void createInviteRecord(String appsFlyerID, String channel, String userID,
                                         WACallback<WAResult> callback) {
        if (!initialized) {
            LogUtil.e(Constants.TAG, "WASdkInviteReward--Sdk uninitialized!");
            if (callback != null) {
                callback.onError(400, "Sdk uninitialized", null, null);
            }
            return;
        }
        WASdkProperties properties = WASdkProperties.getInstance();
        new InviteRewardTask(this, channel, appsFlyerID, userID, properties.getUserId(),
                properties.getGameUserId(), properties.getServerId(), 0L, null, callback).execute();
    }

    /**
     * Message 1 carries the cache key of a saved invite record that is due to be resent.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1 || !(msg.obj instanceof String) || cacheHelper == null) {
            return false;
        }
        String cacheKey = (String) msg.obj;
        flushEntry(this, cacheKey, cacheHelper.getString(cacheKey, ""));
        return true;
    }

    /**
     * Resends one saved invite record. The JSON holds the fields InviteRewardTask saved; an empty
     * or broken entry is dropped from the cache.
     */
    public static void flushEntry(InviteRewardManager manager, String cacheKey, String json) {
        if (TextUtils.isEmpty(json)) {
            manager.cacheHelper.remove(cacheKey);
            return;
        }
        try {
            JSONObject entry = new JSONObject(json);
            new InviteRewardTask(manager,
                    entry.optString("platform"),
                    entry.optString("requestId"),
                    entry.optString("inviteeIds"),
                    entry.optString("userId"),
                    entry.optString("gameUserId"),
                    entry.optString("serverId"),
                    entry.optLong("duration"),
                    entry.optString("cacheKey", cacheKey),
                    null).execute();
        } catch (JSONException e) {
            LogUtil.e(Constants.TAG, "WASdkInviteReward--bad cache entry " + cacheKey + ": " + LogUtil.getStackTrace(e));
            manager.cacheHelper.remove(cacheKey);
        }
    }
}
