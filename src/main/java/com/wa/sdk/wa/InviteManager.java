/*
 * Drives the invite feature. It reports an invite reward for the current player against the
 * inviter's ids, creates invites, queries the invited count, builds invite deep links through a
 * social component, and shares text through the system chooser. Network calls go out as HttpTask
 * posts to /v3 endpoints. Their results are handled by callback classes, most of which receive
 * this manager. linkConfig, filled by the invite config request, is read by link generation and
 * sharing. inviteEnabled gates the invited-count query. Checks that fail before any request go
 * through failInvite.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAActivityLifecycleUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.WAISocial;
import com.wa.sdk.wa.social.receiver.SysShareBroadcastReceiver;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class InviteManager {
    /**
     * The observer is built with this manager and kept for the object's whole life.
     */
    public final InviteTrackObserver dispatcher;

    /**
     * retryCount is not read or written by the methods shown here.
     */
    public int retryCount;

    /**
     * linkConfig starts null. generateInviteLink fetches the config when it is missing, and
     * shareWithSystem reads its fields directly, so it must be set first.
     */
    public LoginConfigInfo linkConfig;

    /**
     * Set at initialize when an invite link template id is cached.
     */
    public boolean inviteEnabled;

    public InviteManager() {
        this.linkConfig = null;
        this.dispatcher = new InviteTrackObserver(this);
    }

    /**
     * Reward parameters pair the current player, from WASdkProperties, with the inviter's ids
     * taken from linkData. Missing inviter keys default to "". The request is sent even when the
     * cache entry already exists.
     */
    public static void saveInviteReward(InviteManager invite, HashMap linkData, int retry) {
        String inviteUserId = (String) linkData.getOrDefault("userId", "");
        String inviteServerId = (String) linkData.getOrDefault("serverId", "");
        String inviteGameUserId = (String) linkData.getOrDefault("gameUserId", "");
        String inviteAppId = (String) linkData.getOrDefault("appId", "");
        String inviteClientId = (String) linkData.getOrDefault("clientId", "");
        WASdkProperties properties = WASdkProperties.getInstance();
        String userId = properties.getUserId();
        String serverId = properties.getServerId();
        String gameUserId = properties.getGameUserId();
        LinkedHashMap params = new LinkedHashMap();
        params.put("userId", userId);
        params.put("serverId", serverId);
        params.put("gameUserId", gameUserId);
        params.put("inviteUserId", inviteUserId);
        params.put("inviteServerId", inviteServerId);
        params.put("inviteGameUserId", inviteGameUserId);
        params.put("inviteClientId", inviteClientId);
        params.put("inviteAppId", inviteAppId);
        // The callback receives retry plus one, so a first call with retry 0 hands 1 to
        // InviteRewardCallback.
        int nextRetry = retry + 1;
        Context context = WASdkProperties.getInstance().getApplicationContext();
        String prefName = "wa_sdk_deep_link_config";
        WASharedPrefHelper prefHelper = WASharedPrefHelper.newInstance(context, prefName);
        JSONObject cacheJson = DeepLinkDataHelper.mapToJson(params);
        // The key combines the "user_invite" tag with the user id. For example, user "123" gives
        // "sp_key_deep_link_upload_flag_user_invite123", so each user id gets its own cached
        // entry.
        StringBuilder keyBuilder = (new StringBuilder("sp_key_deep_link_upload_flag_")).append("user_invite").append(userId);
        String cacheKey = keyBuilder.toString();
        String logTag;
        String logSource;
        String logMessage;
        // Cache the report once per user
        if (prefHelper.contains(cacheKey)) {
            logTag = Constants.TAG;
            logSource = "WADeepLinkDataHelper";
            StringBuilder messageBuilder = (new StringBuilder("saveReportCache already own ")).append("user_invite").append(" ").append(userId);
            logMessage = messageBuilder.toString();
            LogUtil.d(logTag, logSource, logMessage);
        } else {
            String cacheValue = cacheJson.toString();
            prefHelper.saveString(cacheKey, cacheValue);
            logTag = Constants.TAG;
            logSource = "WADeepLinkDataHelper";
            StringBuilder messageBuilder = (new StringBuilder("saveReportCache ")).append("user_invite").append(" ").append(userId).append(" ").append(": ");
            String paramsText = params.toString();

            logMessage = messageBuilder.append(paramsText).toString();
            LogUtil.d(logTag, logSource, logMessage);
        }

        String requestPath = "/v3/invite_reward.do";

        // The callback gets the parameters, the next retry count and the raw link data, so it has
        // what a repeat attempt would need.
        InviteRewardCallback rewardCallback = new InviteRewardCallback(invite, userId, params, nextRetry, linkData);
        HashMap requestParams = HttpTask.getRequestParams(params);
        HttpTask httpTask = new HttpTask(requestPath, requestParams, rewardCallback);
        String[] taskParams = new String[0];
        httpTask.execute(taskParams);
    }

    /**
     * Posts the caller-supplied ids and game URL as given, with no login check. The invite
     * instance is not used.
     */
    public static void createInvite(InviteManager invite, String userId, String serverId, String gameUserId, String gameUrl, CreateInviteCallback callback) {
        String requestPath = "/v3/create_invite.do";
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("serverId", serverId);
        params.put("gameUserId", gameUserId);
        params.put("gameUrl", gameUrl);
        // WrappedCallback adapts the generic HttpTask result for the CreateInviteCallback.
        WrappedCallback callBack = new WrappedCallback(callback);
        HashMap hashMap = HttpTask.getRequestParams(params);
        HttpTask httpTask = new HttpTask(requestPath, hashMap, callBack);
        String[] params2 = new String[0];
        httpTask.execute(params2);
    }


    /**
     * Only runs when inviteEnabled is set. Otherwise the caller gets a 400 error and no dialog is
     * shown.
     */
    public final void queryInvitedCount(WACallback callback) {
        if (this.inviteEnabled) {
            Activity topActivity = WAActivityLifecycleUtil.getInstance().getTopActivity();
            // The loading dialog is shown before the checks, so each failure branch must dismiss
            // it. On the request path it goes to LoadingDialogCallback with the caller's callback.
            LoadingDialog dialog = LoadingDialog.showLoadingDialog(topActivity, "");
            WASdkProperties properties = WASdkProperties.getInstance();
            // Both the login and game-info checks fail with code 400 and a 0 result, and log the
            // same message.
            if (!properties.isLogin()) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (callback != null) {
                    callback.onError(400, "user not login", 0, null);
                }

                LogUtil.e(Constants.TAG, "user not login");
            } else if (!properties.isGameInfoValid()) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (callback != null) {
                    callback.onError(400, "user not enter game", 0, null);
                }

                LogUtil.e(Constants.TAG, "user not enter game");
            } else {
                String userId = properties.getUserId();
                String serverId = properties.getServerId();
                String gameUserId = properties.getGameUserId();
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("userId", userId);
                params.put("serverId", serverId);
                params.put("gameUserId", gameUserId);
                HashMap requestParams = HttpTask.getRequestParams(params);
                HttpTask httpTask = new HttpTask("/v3/invited_count.do", requestParams, new LoadingDialogCallback(dialog, callback));
                String[] taskParams = new String[0];
                httpTask.execute(taskParams);
            }

        } else {
            failInvite("invite function disable", callback);
        }
    }

    /**
     * The config request takes no extra parameters. InviteConfigCallback gets this manager, so the
     * config result can be stored on it.
     */
    public final void fetchInviteConfig(InviteLinkConfigCallback configCallback) {
        HttpTask httpTask = new HttpTask("/v3/invite_config.do", HttpTask.getRequestParams(null), new InviteConfigCallback(this, configCallback));
        String[] taskParams = new String[0];
        httpTask.execute(taskParams);
    }

    /**
     * Re-posts an already built reward map. Unlike saveInviteReward, it reads every id from
     * rewardData, not from the current session, and writes no cache entry.
     */
    public final void postInviteReward(HashMap rewardData, int retry) {
        String userId = (String) rewardData.get("userId");
        LinkedHashMap params = new LinkedHashMap();
        params.put("userId", userId);
        params.put("serverId", rewardData.get("serverId"));
        params.put("gameUserId", rewardData.get("gameUserId"));
        params.put("inviteUserId", rewardData.get("inviteUserId"));
        params.put("inviteServerId", rewardData.get("inviteServerId"));
        params.put("inviteGameUserId", rewardData.get("inviteGameUserId"));
        params.put("inviteClientId", rewardData.get("inviteClientId"));
        params.put("inviteAppId", rewardData.get("inviteAppId"));
        String requestPath = "/v3/invite_reward.do";

        HashMap hashMap = HttpTask.getRequestParams(params);
        // As in saveInviteReward, the callback gets retry plus one along with the parameters and
        // the source data.
        RewardCacheCallback rewardCallback = new RewardCacheCallback(this, userId, params, retry + 1, rewardData);
        HttpTask httpTask = new HttpTask(requestPath, hashMap, rewardCallback);
        String[] taskParams = new String[0];

        httpTask.execute(taskParams);
    }

    /**
     * Link generation needs the APPSFLYER social component, a loaded linkConfig, a logged-in user
     * and valid game info, checked in that order. Each failure is reported once with code 400.
     */
    public final void generateInviteLink(InviteLinkCallback u) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("APPSFLYER", "SOC");
        // The missing-module error is raised inline, not through failInvite, but it has the same
        // code, message and logging.
        if (social == null) {
            String message = "generateInviteLink not fount appsflyer social module";
            u.onError(400, message, null, null);
            LogUtil.e(Constants.TAG, message);
        } else if (this.linkConfig == null) {
            // Load the invite config first, then retry
            this.fetchInviteConfig(new InviteLinkConfigCallback(this, u));
        } else {
            WASdkProperties properties = WASdkProperties.getInstance();
            if (!properties.isLogin()) {
                failInvite("generateInviteLink failed: user not login", u);
            } else if (!properties.isGameInfoValid()) {
                failInvite("generateInviteLink failed: user not enter game", u);
            } else {
                String userId = properties.getUserId();
                String serverId = properties.getServerId();
                String gameUserId = properties.getGameUserId();
                String clientId = properties.getClientId();
                String sdkAppId = properties.getSdkAppId();
                HashMap<String, String> linkParams = new HashMap<>();
                // Fixed keys carry the inviter's identity in the link: the value tag and five
                // sub-fields holding user id, server id, game user id, SDK app id and client id,
                // in that order.
                linkParams.put("deep_link_value", "user_invite");
                linkParams.put("deep_link_sub1", userId);
                linkParams.put("deep_link_sub2", serverId);
                linkParams.put("deep_link_sub3", gameUserId);
                linkParams.put("deep_link_sub4", sdkAppId);
                linkParams.put("deep_link_sub5", clientId);
                final LoginConfigInfo config = this.linkConfig;
                String title = config.title;
                String subtitle = config.subtitle;
                // The title and subtitle come from linkConfig. The request callback keeps the link
                // parameters, ids, social component and texts for handling the result.
                social.generateInviteLink(title, subtitle, linkParams, new InviteLinkRequestCallback(this, linkParams, userId, serverId, gameUserId, u, social, title, subtitle));
            }
        }
    }

    public final void shareWithSystem(Activity activity, String text, InviteShareCallback shareCallback) {
        final WACallback callback = shareCallback;
        int shareRequestCode = WACallbackManagerImpl.RequestCodeOffset.SystemShare.toRequestCode();
        int receiverRequestCode = WACallbackManagerImpl.RequestCodeOffset.SystemShareReceiver.toRequestCode();

        // The broadcast receiver flags a completed share; otherwise the share counts as cancelled
        WACallbackManager.getInstance().registerCallbackImpl(shareRequestCode, (resultCode, data) -> {
            // IsShareSuccess is a static flag on the receiver. This handler only logs on success
            // and calls onCancel otherwise. Returning false is passed back to the callback manager
            // unchanged.
            if (SysShareBroadcastReceiver.IsShareSuccess) {
                LogUtil.v(Constants.TAG, "shareWithSystem success onActivityResult " + resultCode);
            } else {
                LogUtil.v(Constants.TAG, "shareWithSystem cancel onActivityResult " + resultCode);
                if (callback != null) {
                    callback.onCancel();
                }
            }
            return false;
        });
        // The config is dereferenced without a null check, so generateInviteLink or the config
        // request must have set linkConfig first.
        LoginConfigInfo config = this.linkConfig;
        String shareText = config.buttonText;
        String shareTitle = config.linkUrl;
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.putExtra("android.intent.extra.TITLE", shareTitle);
        // The config's buttonText is put directly before the caller's text with no separator, and
        // linkUrl serves as the chooser title extra.
        shareIntent.putExtra("android.intent.extra.TEXT", shareText + text);
        shareIntent.setType("text/plain");
        // The receiver's callback is set before the chooser starts, so a target picked at once is
        // still reported to this share's callback.
        SysShareBroadcastReceiver.setupCallback(shareCallback);
        Intent receiverIntent = new Intent(activity, SysShareBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, receiverRequestCode, receiverIntent, 167772160);
        IntentSender intentSender = pendingIntent.getIntentSender();
        // The three-argument createChooser sends the IntentSender a broadcast when the user picks
        // a target. That broadcast is how the receiver learns of a completed share.
        Intent chooserIntent = Intent.createChooser(shareIntent, null, intentSender);
        // The result arrives under shareRequestCode, which matches the handler registered at the
        // top of this method.
        activity.startActivityForResult(chooserIntent, shareRequestCode);
    }

    /**
     * Shared failure path: reports code 400 with null result and error to a non-null callback, and
     * always logs the message.
     */
    public static void failInvite(String msg, WACallback callback) {
        if (callback != null) {
            callback.onError(400, msg, null, null);
        }
        LogUtil.e(Constants.TAG, msg);
    }
}
