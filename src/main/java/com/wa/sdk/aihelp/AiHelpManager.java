package com.wa.sdk.aihelp;

import android.content.Context;
import android.text.TextUtils;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;

import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;

/**
 * AIHelp customer service behind the CSC component. Its settings (AIHelp app id and domain, the
 * switch and the entrance ids) are the online parameters the WINGA core keeps in the
 * "wa_sdk_config" preferences; AIHelp is initialized from them on first use.
 */
public final class AiHelpManager {

    private static final String TAG = "WASDK_AIHELP";

    private static volatile AiHelpManager instance;

    private boolean initialized;

    /**
     * The language asked for before AIHelp was up; applied when it starts.
     */
    private String language;

    public static AiHelpManager getInstance() {
        if (instance == null) {
            synchronized (AiHelpManager.class) {
                if (instance == null) {
                    instance = new AiHelpManager();
                }
            }
        }
        return instance;
    }

    private AiHelpManager() {
    }

    /**
     * @return true when the customer-service switch is on and AIHelp and its entrance are set up
     */
    public boolean isKefuEnabled() {
        WASharedPrefHelper prefs = prefs();
        return prefs != null
                && prefs.getInt(WAConfig.SP_KEY_CUSTOMER_SERVICE_SWITCH_V2, 0) == 1
                && isConfigured(prefs)
                && !TextUtils.isEmpty(prefs.getString(WAConfig.SP_KEY_CUSTOMER_SERVICE_ENTRANCE_ID, ""));
    }

    /**
     * @return true when AIHelp is set up with a game-review feedback entrance
     */
    public boolean isGameReviewEnabled() {
        WASharedPrefHelper prefs = prefs();
        return prefs != null
                && isConfigured(prefs)
                && !TextUtils.isEmpty(prefs.getString(WAConfig.SP_KEY_GAME_REVIEW_KEFU_ENTRANCE_ID, ""));
    }

    /**
     * Opens the customer-service entrance.
     */
    public void showKefuEntrance() {
        showEntrance(WAConfig.SP_KEY_CUSTOMER_SERVICE_ENTRANCE_ID);
    }

    /**
     * Opens the game-review feedback entrance.
     */
    public void showGameReviewEntrance() {
        showEntrance(WAConfig.SP_KEY_GAME_REVIEW_KEFU_ENTRANCE_ID);
    }

    /**
     * AIHelp's language from now on; kept until AIHelp starts when it is not up yet.
     */
    public synchronized void updateLanguage(String language) {
        this.language = language;
        if (initialized && !TextUtils.isEmpty(language)) {
            AIHelpSupport.updateSDKLanguage(language);
        }
    }

    /**
     * Delivers the unread message count on the main thread. Error 400 with 0 when AIHelp isn't
     * set up.
     */
    public void getUnreadMessageCount(final WACallback<Integer> callback) {
        if (!ensureInitialized()) {
            if (callback != null) {
                callback.onError(400, "AIHelp is not configured", 0, null);
            }
            return;
        }
        syncUserInfo();
        AIHelpSupport.fetchUnreadMessageCount(msgCount -> WAExecutor.getInstance().runOnMainThread(() -> {
            if (callback != null) {
                callback.onSuccess(200, "success", msgCount);
            }
        }));
    }

    private void showEntrance(String entranceKey) {
        WASharedPrefHelper prefs = prefs();
        String entranceId = prefs == null ? "" : prefs.getString(entranceKey, "");
        if (TextUtils.isEmpty(entranceId) || !ensureInitialized()) {
            LogUtil.e(TAG, "AIHelp entrance not configured: " + entranceKey);
            return;
        }
        syncUserInfo();
        AIHelpSupport.show(entranceId);
    }

    /**
     * Tells AIHelp who the player is, so conversations and unread counts belong to this user.
     */
    private void syncUserInfo() {
        WASdkProperties properties = WASdkProperties.getInstance();
        String userId = properties.getUserId();
        if (!properties.isLogin()) {
            return;
        }
        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(userId)
                .setUserName(properties.getGameUserNickname())
                .setServerId(properties.getServerId())
                .build();
        AIHelpSupport.updateUserInfo(userConfig);
    }

    /**
     * Initializes AIHelp once, with the app id and domain from the online parameters.
     *
     * @return whether AIHelp is up
     */
    private synchronized boolean ensureInitialized() {
        if (initialized) {
            return true;
        }
        Context context = WASdkProperties.getInstance().getApplicationContext();
        WASharedPrefHelper prefs = prefs();
        if (context == null || prefs == null || !isConfigured(prefs)) {
            LogUtil.e(TAG, "AIHelp initialize failed: app id or domain not configured.");
            return false;
        }
        AIHelpSupport.initialize(context,
                prefs.getString(WAConfig.SP_KEY_AIHELP_DOMAIN, ""),
                prefs.getString(WAConfig.SP_KEY_AIHELP_APPID, ""));
        initialized = true;
        if (!TextUtils.isEmpty(language)) {
            AIHelpSupport.updateSDKLanguage(language);
        }
        LogUtil.d(TAG, "AIHelp initialized.");
        return true;
    }

    private static boolean isConfigured(WASharedPrefHelper prefs) {
        return !TextUtils.isEmpty(prefs.getString(WAConfig.SP_KEY_AIHELP_APPID, ""))
                && !TextUtils.isEmpty(prefs.getString(WAConfig.SP_KEY_AIHELP_DOMAIN, ""));
    }

    private static WASharedPrefHelper prefs() {
        Context context = WASdkProperties.getInstance().getApplicationContext();
        return context == null ? null : WASharedPrefHelper.newInstance(context, WAConfig.SHARE_PRE_CONFIG);
    }
}
