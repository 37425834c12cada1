/*
 * Implements the core SDK component hooks: install campaign reporting, start-up wiring on an
 * Activity, online parameter loading, debug switches, exit handling, privacy and open-URL web
 * dialogs, and a persistent client id. Most methods read or write named preference stores and hand
 * work to singletons such as CampaignTracker, CrashHandler, InviteManager and CoinsManager,
 * setting their fields directly. reportInstallCampaign and initialize queue their longer tasks on
 * WAExecutor instead of running them inline. Flags and observer checks keep repeated calls from
 * installing handlers or observers twice.
 */
package com.wa.sdk.wa.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAPaymentHelper;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.track.observer.WATrackEventObservable;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.wa.AppTrackingManager;
import com.wa.sdk.wa.CampaignReportTask;
import com.wa.sdk.wa.CampaignTracker;
import com.wa.sdk.wa.CoinsManager;
import com.wa.sdk.wa.CoinsManagerHolder;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.CrashHandler;
import com.wa.sdk.wa.CrashLogScanTask;
import com.wa.sdk.wa.DeepLinkDataHelper;
import com.wa.sdk.wa.DeferredDeepLinkRunnable;
import com.wa.sdk.wa.ErrorLogUtil;
import com.wa.sdk.wa.FloatingWebManager;
import com.wa.sdk.wa.ForwardingCallback;
import com.wa.sdk.wa.GiftListCallback;
import com.wa.sdk.wa.InstallReferrerHelper;
import com.wa.sdk.wa.InstallSource;
import com.wa.sdk.wa.InviteLinkConfigCallback;
import com.wa.sdk.wa.InviteManager;
import com.wa.sdk.wa.InviteManagerHolder;
import com.wa.sdk.wa.InviteRewardManager;
import com.wa.sdk.wa.PayCacheHolder;
import com.wa.sdk.wa.PendingCacheFlushTask;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WAAccountManager;
import com.wa.sdk.wa.WebDialog;
import com.wa.sdk.wa.common.logcat.LogcatManager;
import com.wa.sdk.wa.common.utils.GuideImagesHelper;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.WASdkLogin;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WASdkCore extends WAICore {

    @Override
    public void reportInstallCampaign(Context context) {
        CampaignTracker tracker = CampaignTracker.getInstance();
        Reference trackerContextRef = tracker.contextRef;
        // The tracker holds only a weak reference, so it is refilled whenever missing or cleared;
        // using the application context avoids holding on to an Activity.
        if (trackerContextRef == null || trackerContextRef.get() == null) {
            tracker.contextRef = new WeakReference<>(context.getApplicationContext());
        }
        // 从本地缓存恢复各渠道的深度链接数据
        if (tracker.campaignParams.isEmpty()) {
            Map all = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache").getAll();
            if (all != null && !all.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
                    // Only string values under a deeplink_type_ key are parsed. The whole JSON
                    // object is copied into a map stored under the same key, so "deeplink_type_0"
                    // and "deeplink_type_1" can be looked up for the two sources below.
                    if (((String) entry.getKey()).startsWith("deeplink_type_") && entry.getValue() instanceof String) {
                        try {
                            JSONObject object = new JSONObject((String) entry.getValue());
                            Iterator<String> iterator = object.keys();
                            HashMap map = new HashMap<>();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                map.put(key, object.opt(key));
                            }
                            tracker.campaignParams.put((String) entry.getKey(), map);
                        } catch (JSONException e) {
                            // A malformed cached entry is skipped; the other entries are still
                            // restored.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        InstallSource organic = InstallSource.ORGANIC;
        // setBlocked runs before any branch, so each source is handled at most once while this
        // tracker lives.
        if (!tracker.isBlocked(organic)) {
            tracker.setBlocked(organic);
            WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context.getApplicationContext(),
                    "sp_campaign_cache");
            // The first-launch flag is cleared before queuing, so only the first call sees true
            // and builds fresh organic params. That report gets 0 as its last argument, while
            // cached deep links below are sent with -1.
            if (helper.getBoolean("is_first_launch", true)) {
                helper.saveBoolean("is_first_launch", false);
                HashMap map = tracker.buildCampaignParams(context, organic, null);
                WAExecutor.getInstance().addExecTask(new CampaignReportTask(tracker, map, context, organic, 0));
            } else if (tracker.handler.hasMessages(0, organic)) {
                tracker.clearBlocked(organic);
            } else if (tracker.campaignParams.containsKey("deeplink_type_0")) {
                Map map = tracker.campaignParams.get("deeplink_type_0");
                WAExecutor.getInstance().addExecTask(new CampaignReportTask(tracker, map, context, organic, -1));
            } else {
                // With nothing to send the block is lifted so a later call can try again; only
                // branches that queue a task leave a source blocked.
                tracker.clearBlocked(organic);
            }
        }
        tracker.sendGoogleCampaign(context);
        InstallSource facebook = InstallSource.FACEBOOK;
        if (!tracker.isBlocked(facebook)) {
            tracker.setBlocked(facebook);
            // Once send_flag_1 is set the second source is not reported again, and the block is
            // lifted.
            if (WASharedPrefHelper.newInstance(context, "sp_campaign_cache").getBoolean("send_flag_1", false)) {
                tracker.clearBlocked(facebook);
            } else if (tracker.handler.hasMessages(0, organic)) {
                tracker.clearBlocked(facebook);
            } else if (tracker.campaignParams.containsKey("deeplink_type_1")) {
                Map map = tracker.campaignParams.get("deeplink_type_1");
                WAExecutor.getInstance().addExecTask(new CampaignReportTask(tracker, map, context, facebook, -1));
            } else if (WASdkProperties.getInstance().isComponentSupported("FACEBOOK", "CORE")) {
                WAICore core = (WAICore) WAComponentFactory.createComponent("FACEBOOK", "CORE");
                if (core == null) {
                    tracker.clearBlocked(facebook);
                } else {
                    WAExecutor.getInstance().addExecTask(new DeferredDeepLinkRunnable(tracker, core, context));
                }
            } else {
                tracker.clearBlocked(facebook);
            }
        }
    }

    @Override
    public void initialize(Activity activity) {
        // The handler singleton is created lazily under the class lock, so concurrent first calls
        // build only one.
        synchronized (CrashHandler.class) {
            if (CrashHandler.instance == null) {
                CrashHandler.instance = new CrashHandler();
            }
        }
        CrashHandler crashHandler = CrashHandler.instance;
        // Later calls only restore the context, clear reportedKeys and queue a log scan. The
        // default handler is left alone, since re-running the install branch would record this
        // handler as its own predecessor.
        if (crashHandler.initialized) {
            Reference crashContextRef = crashHandler.contextRef;
            if (crashContextRef == null || crashContextRef.get() == null) {
                crashHandler.contextRef = new WeakReference<>(activity.getApplicationContext());
            }
            crashHandler.reportedKeys.clear();
            Context context = crashHandler.contextRef.get();
            // The crash log scan is queued only when external storage is available and the context
            // is still alive.
            if (context != null && FileUtil.hasExternalStorage()) {
                WAExecutor.getInstance().addExecTask(new CrashLogScanTask(crashHandler, context));
            }
        } else {
            crashHandler.contextRef = new WeakReference<>(activity.getApplicationContext());
            // The previous default handler is kept in defaultHandler before this one replaces it.
            crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            crashHandler.reportedKeys.clear();
            Context context = crashHandler.contextRef.get();
            if (context != null && FileUtil.hasExternalStorage()) {
                WAExecutor.getInstance().addExecTask(new CrashLogScanTask(crashHandler, context));
            }
            // Set last, after the handler is installed and the scan queued.
            crashHandler.initialized = true;
        }
        LogcatManager.getInstance().registerActivity(activity);
        AppTrackingManager.getInstance().initialize(activity);
        WASdkLogin.getInstance().initialize(activity);
        WAAccountManager.getInstance().initialize(activity);
        InviteRewardManager rewardManager = InviteRewardManager.getInstance();
        // The first call binds the context and the invite reward cache store, marks the manager
        // initialized and posts a PendingCacheFlushTask on its handler; later calls only restore a
        // lost context.
        if (rewardManager.initialized) {
            Reference rewardContextRef = rewardManager.contextRef;
            if (rewardContextRef == null || rewardContextRef.get() == null) {
                rewardManager.contextRef = new WeakReference<>(activity.getApplicationContext());
            }
        } else {
            rewardManager.contextRef = new WeakReference<>(activity.getApplicationContext());
            rewardManager.cacheHelper = WASharedPrefHelper.newInstance(activity, "wa_sdk_invite_reward_cache");
            rewardManager.initialized = true;
            rewardManager.handler.post(new PendingCacheFlushTask(rewardManager));
        }
        // The floating log view follows the configured debug mode on each initialize; setDebugMode
        // can change it afterwards.
        LogcatManager.getInstance().setFloatingEnabled(WASdkProperties.getInstance().isDebugMode());
        InstallReferrerHelper.getInstance().startReferrerConnection(activity);
        FloatingWebManager.getInstance().init(activity);

        InviteManager inviteManager = InviteManagerHolder.instance;
        // retryCount restarts at 0 on every initialize.
        inviteManager.retryCount = 0;
        String templateId = WASharedPrefHelper.newDefaultInstance().getString("sp_key_af_template_id", "");
        // Invite handling is on only when a template id has been stored; an empty or missing value
        // skips the whole block below.
        inviteManager.inviteEnabled = !TextUtils.isEmpty(templateId);
        LogUtil.d(Constants.TAG, "WASdkInvite", "initialize: templateId:" + templateId + " , mIsEnableOneLink: " + inviteManager.inviteEnabled);
        if (inviteManager.inviteEnabled) {
            // Fetched with no callback, so the result is not reported back here.
            inviteManager.fetchInviteConfig((InviteLinkConfigCallback) null);
            WATrackEventObservable observable = AppTrackingManager.getInstance().eventObservable;
            // The containsObserver check keeps repeated initialize calls from registering the
            // dispatcher twice.
            if (!observable.containsObserver(inviteManager.dispatcher)) {
                observable.registerObserver(inviteManager.dispatcher);
            }
            // the APPSFLYER component subscribes for an opened invite link's deep link
            WASocialProxy.entryShareInit(activity, activity.getIntent());
            Iterator<String> keyIterator = WASharedPrefHelper.newInstance(WASdkProperties.getInstance()
                    .getApplicationContext(), "wa_sdk_deep_link_config").getAll().keySet().iterator();
            String uploadFlagKey = null;
            // This loop only detects whether any upload-flag key exists, stopping at the first;
            // the full set is read in the loop below.
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                if (key.startsWith("sp_key_deep_link_upload_flag_user_invite")) {
                    uploadFlagKey = key;
                    break;
                }
            }
            // 存在未上报的邀请缓存时，逐个补报
            if (uploadFlagKey != null) {
                LogUtil.d(Constants.TAG, "WADeepLinkDataHelper", "isNeedReport find ".concat(uploadFlagKey));
                HashMap<String, Object> cacheReports = new HashMap<>();
                WASharedPrefHelper helper = WASharedPrefHelper.newInstance(WASdkProperties.getInstance()
                        .getApplicationContext(), "wa_sdk_deep_link_config");
                // Every matching key is read and its string value converted into a map with
                // jsonToMap; reports whose map is null are skipped when posting below.
                for (String key : helper.getAll().keySet()) {
                    if (key.startsWith("sp_key_deep_link_upload_flag_user_invite")) {
                        // 去掉前缀（长度为40）得到缓存标识
                        String cacheId = key.substring(40);
                        String cacheValue = helper.getString(key, "");
                        cacheReports.put(cacheId, DeepLinkDataHelper.jsonToMap(helper.getString(key, "")));
                        LogUtil.d(Constants.TAG, "WADeepLinkDataHelper", "readAllCacheReport find " + key + ": " + cacheValue);
                    }
                }
                for (String cacheId : cacheReports.keySet()) {
                    HashMap report = (HashMap) cacheReports.get(cacheId);
                    LogUtil.d(Constants.TAG, "WASdkInvite", "start report " + cacheId + " cache ... " + report);
                    if (report != null) {
                        inviteManager.postInviteReward(report, 0);
                    }
                }
            }
        }

        CoinsManager coinsManager = CoinsManagerHolder.instance;
        // Coin settings are copied from WASdkOnlineParameter's client parameters as they stand at
        // the time of this call.
        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        coinsManager.coinsConfig.isOpenCoins = clientParameter.getIsOpenCoins();
        coinsManager.coinsConfig.coinsValueDesc = clientParameter.getCoinsValueDesc();
        // The threshold is parsed into a BigDecimal first and then stored as an amount in cents.
        BigDecimal thresholdAmount = WAPaymentHelper.getBigDecimalAmount(clientParameter.getCoinsLargePaymentThreshold());
        coinsManager.coinsConfig.coinsLargePaymentThresholdInCents = WAPaymentHelper.getPriceAmountInCents(thresholdAmount);
        coinsManager.coinsConfig.coinsRechargeType = clientParameter.getCoinsRechargeType();
        // Cleared first so repeated initialize calls do not append the same images twice.
        coinsManager.coinsConfig.imageList.clear();
        String guideImagesJson = WASharedPrefHelper.newDefaultInstance().getString("sp_key_coins_guide_images", "");
        ArrayList<String> guideImages = new ArrayList<>();
        // The cached guide images are a JSON array of strings. An empty or missing value yields no
        // images, and a parse error is logged while keeping any entries read before it.
        try {
            if (!TextUtils.isEmpty(guideImagesJson)) {
                JSONArray array = new JSONArray(guideImagesJson);
                if (array.length() > 0) {
                    for (int index = 0; index < array.length(); index++) {
                        guideImages.add(array.getString(index));
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogUtil.logException(e, new StringBuilder("parse coins images error:"), Constants.TAG);
        }
        coinsManager.coinsConfig.imageList.addAll(guideImages);
        // Observers and the guide image fetch are wired only when coins are enabled; the fetch
        // refreshes the same preference key just read, through a GiftListCallback on this manager.
        if (coinsManager.isCoinsEnabled()) {
            WAIUser user = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
            if (user != null) {
                user.registerUserObserver(coinsManager.coinsBridge);
            }
            GuideImagesHelper.fetchGuideImages(0, "sp_key_coins_guide_images", true, new GiftListCallback(coinsManager));
            // A lifecycle registry ignores an observer it already holds, so repeated calls
            // register it once.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(coinsManager.lifecycleObserver);
        }
        PayCacheHolder.instance.bindDeepLinkListener(activity);
    }

    @Override
    public void loadParameterAsync(Context context, WACallback<Void> callback) {
        WASdkOnlineParameter orParameter = WASdkOnlineParameter.getInstance();
        // The preference store is bound only the first time; hasLocalCache records that it is set.
        if (!orParameter.hasLocalCache) {
            orParameter.prefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
            orParameter.hasLocalCache = true;
        }
        // The caller's callback is wrapped in a ForwardingCallback, and the fetch result reaches
        // it through that wrapper.
        orParameter.fetchParameters(new ForwardingCallback(callback));
    }

    @Override
    public void setDebugMode(boolean openDebugMode) {
        LogcatManager.getInstance().setFloatingEnabled(openDebugMode);
        // A failure enabling WebView debugging is logged and swallowed, so the floating log
        // setting above still takes effect.
        try {
            WebView.setWebContentsDebuggingEnabled(openDebugMode);
        }catch (Exception e){
            LogUtil.w("WASDK_BASE_5.10.0","WebView.setWebContentsDebuggingEnabled(debugMode) error:"+LogUtil.getStackTrace(e));
        }
    }

    @Override
    public void exitGame(final Activity activity, WACallback<WAResult> callback) {
        super.exitGame(activity, null); // WAICore's default answers a channel without an exit; this one answers below
        // When given, the callback always receives code 200 with a success result; a null callback
        // is allowed.
        if (null != callback) {
            callback.onSuccess(200, "success",
                    new WAResult<Void>(200, "success"));
        }
    }

    @Override
    public String getPrivacyUrl(Context context) {
        // Returns "" when no policy URL has been stored.
        WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        return helper.getString("online_privacy_and_cookie_policy", "");
    }

    @Override
    public String getPrivacyUpdateTime(Context context) {
        WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        return helper.getString("online_privacy_and_cookie_policy_time", "");
    }

    @Override
    public String getClientId(Context context) {
        WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        String clientId = helper.getString("wa_sdk_client_id", "");
        // A stored id is returned unchanged; otherwise one is derived once and saved, so later
        // calls return the same value.
        if (StringUtil.isEmpty(clientId)) {
            clientId = WAUtil.getAndroidId(context);
            try {
                // The Android ID is MD5-hashed to hex. An empty id, the one value excluded here,
                // or a missing MD5 algorithm falls back to generateFallbackClientId.
                if (!"9774d56d682e549c".equals(clientId) && !StringUtil.isEmpty(clientId)) {
                    clientId = WAUtil.getMD5Hex(clientId);
                } else {
                    clientId = generateFallbackClientId(context);
                }
            } catch (NoSuchAlgorithmException e) {
                clientId = generateFallbackClientId(context);
            }
            helper.saveString("wa_sdk_client_id", clientId);
        }
        return clientId;
    }

    @Override
    public boolean loadOnlineParameterAndWaite() {
        // requestParameters returns its result directly, so this waits for it on the calling
        // thread; true only for code 200.
        return 200 == WASdkOnlineParameter.getInstance().requestParameters().getCode();
    }

    /**
     * 生成clientId
     * @param context context
     * @return result
     */
    public static String generateFallbackClientId(Context context){
        // OS, hardware and storage values feed the first hash. Build time, country, language,
        // device name and SIM operator feed the second, so that half changes with those settings,
        // which is why getClientId stores the result.
        String osStr = WAUtil.getClientOsVersion()+WAUtil.getClientOsVersionName();
        String deviceIdStr = WAUtil.getClientBoard()+WAUtil.getClientDevice()+WAUtil.getClientBuildId()+WAUtil.getClientBrand()+WAUtil.getClientModel();
        String gapStr = WAUtil.getStorageSize(context);
        String locationStr = WAUtil.getClientBuildTime() + WAUtil.getCurrentCountryCode() + WAUtil.getCurrentLanguage(context) + WAUtil.getDeviceName() + WAUtil.getSimOperator(context);
        try {
            String result = WAUtil.getMD5Hex(osStr+deviceIdStr+gapStr);
            String append = WAUtil.getMD5Hex(locationStr);
            // Each MD5 hex digest is 32 characters; substring(8, 24) keeps characters 8 to 23, so
            // 16 + 16 gives the 32-character id.
            return result.substring(8, 24) + append.substring(8, 24);//32位
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
        }
        // Reached only when MD5 is unavailable, giving an empty string.
        return "";
    }

    @Override
    public void showPrivacyUI(Context context, WACallback<WAResult> callback) {
        WebDialog webDialog = new WebDialog(context);
        // The caller's callback is handed to the dialog; showUrl is called even when getPrivacyUrl
        // returns "".
        webDialog.callback = callback;
        webDialog.showUrl(context.getString(R.string.privacy_and_cookie_policy), getPrivacyUrl(context));
    }

    @Override
    public void showOpenUrl(Context context, WACallback<WAResult> callback) {
        String url = WASharedPrefHelper.newInstance(
                context.getApplicationContext(),
                "wa_sdk_config")
                .getString("sp_key_open_url","");

        // A missing open URL is reported through onError with 400 and no dialog is shown; the
        // callback is used without a null check here and below, so it must be non-null.
        if(url.isEmpty()){
            callback.onError(400, "OpenUrl is empty!",null,null);
            return;
        }

        String userId = WASdkProperties.getInstance().getUserId();
        boolean hasArguments = url.contains("?");
        // The uid parameter is joined with '&' when the URL already has a query, otherwise with
        // '?': "page" becomes "page?uid=42", and "page?a=1" becomes "page?a=1&uid=42".
        url = url + (hasArguments?"&":"?")+"uid=" + userId;
        LogUtil.d("WASDK_BASE_5.10.0","ShowOpenUrl:"+url);

        String title = "";

        WebDialog webDialog = new WebDialog(context);
        // The dialog gets no callback, so success is reported right after showing it, not when it
        // closes.
        webDialog.callback = null;
        webDialog.showUrl(title, url);
        callback.onSuccess(200, "Success",null);
    }
}
