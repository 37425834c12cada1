/*
 * Holds SDK-wide state in static fields: the app context, the config, the channel plugin, login
 * and role data, callbacks, activities and flags. initSdk is the entry point that fills most of
 * it. It loads the plugin and takes the channel id from it, reads app id, key and base URL from
 * manifest metadata into UWSdkConfig, and marks the SDK initialized once a plugin exists. It then
 * hands the callback to the plugin's channel init. getSdkConfig and getRoleInfo create empty
 * objects on first use, while getAppId, getChannelId, getAppKey, getBaseUrl and getOrientation
 * return defaults without creating the config.
 */
package com.calnefen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import com.calnefen.bean.UWCoinsPlatformInfo;
import com.calnefen.bean.UWLoginResult;
import com.calnefen.callback.UWCallback;
import com.calnefen.common.bean.UWRoleInfo;
import com.calnefen.common.bean.UWSdkConfig;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.calnefen.plugin.UWDefaultSdkPlugin;

import java.lang.ref.WeakReference;

/**
 * SdkGlobals 是 SDK 的全局变量管理器，负责管理初始化的状态、上下文对象、用户信息以及其他关键配置。
 * 其主要功能包括：
 *
 * <pre>
 * 1. 管理用户登录状态和用户数据（如 loginResult、roleInfo）；
 * 2. 存储支付和退出回调对象（如 payCallback、exitCallback）；
 * 3. 管理与用户设备和支付渠道相关的标识符（如 clientId、channelId）；
 * 4. 提供活动上下文（Activity/Context）的全局访问点，便于其他模块使用；
 * 5. 维护 SDK 插件对象（sdkPlugin），用于调用支付和其他 SDK 功能；
 * 6. 提供 SDK 版本信息、屏幕方向等配置；
 * <p>
 * 注意：该类使用了静态变量来保证单例特性，部分成员变量在应用的生命周期中只初始化一次。
 </pre>
 */

public abstract class SdkGlobals {


    //-------------------- 静态成员变量 --------------------//

    /**
     * Application context
     */
    private static Context appContext;


    /**
     * 支付回调
     */
    private static UWCallback payCallback;
    /**
     * Created only through getSdkConfig; the plain getters check for null so that reading never
     * creates it.
     */
    private static UWSdkConfig sdkConfig;
    /**
     * Activity/对象/Manager静态变量
     */
    private static WeakReference activityRef;
    /**
     * 用户信息
     */
    private static UWLoginResult loginResult;
    /**
     * 用于存储渠道插件对象
     */
    private static UWAbsSdkPlugin sdkPlugin;
    /**
     * Set by initSdk from PluginLoader.getTSdkConfig.
     */
    private static String appTag;
    private static UWRoleInfo roleInfo;
    private static UWCallback exitCallback;
    private static UWCallback loginCallback;
    /**
     * Unlike activityRef, these two are strong references that stay until replaced.
     */
    private static Activity currentActivity;
    private static Activity gameMainActivity;
    private static UWCallback<UWCoinsPlatformInfo> coinsChangeListener;
    private static boolean debugMode;
    /**
     * Set true by initSdk only after a non-null plugin is confirmed; set false when the plugin is
     * null.
     */
    private static boolean initialized;

    /**
     * Returns "" until a config exists.
     */
    public static String getAppId() {
        if (sdkConfig != null) {
            return sdkConfig.getAppId();
        }
        return "";
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setGameMainActivity(Activity activity) {
        gameMainActivity = activity;
    }

    public static Activity getGameMainActivity() {
        return gameMainActivity;
    }

    /**
     * The game's coins listener from Coins.listenCoinsChange; plugins report coins changes to it.
     */
    public static void setCoinsCallback(UWCallback<UWCoinsPlatformInfo> callback) {
        // Only one listener is kept; a later call replaces it.
        coinsChangeListener = callback;
    }

    public static UWCallback<UWCoinsPlatformInfo> getCoinsChangeListener() {
        return coinsChangeListener;
    }

    public static void setChannelId(String channelId) {
        // Goes through getSdkConfig, so it creates the config if needed, unlike getChannelId.
        getSdkConfig().setChannelId(channelId);
    }


    public static void setLoginCallback(UWCallback callback) {
        loginCallback = callback;
    }

    public static UWCallback getLoginCallback() {
        return loginCallback;
    }

    public static String getChannelId() {
        String channelId = "";
        if (sdkConfig != null) {
            channelId = sdkConfig.getChannelId();
        }
        return channelId;
    }

    public static String getAppKey() {
        String appkey = "";
        if (sdkConfig != null) {
            appkey = sdkConfig.getAppKey();
        }
        return appkey;
    }

    public static void setLoginResult(UWLoginResult result) {
        loginResult = result;
    }

    public static void setRoleInfo(UWRoleInfo info) {
        roleInfo = info;
    }

    public static void setSdkPlugin(UWAbsSdkPlugin plugin) {
        sdkPlugin = plugin;
    }

    public static void setAppTag(String tag) {
        appTag = tag;
    }

    public static void setTopActivity(Activity activity) {
        // A null activity is ignored, so the previous top activity stays in place.
        if (activity == null) {
            return;
        }
        if (activityRef != null) {
            // The old reference is cleared before being replaced by a weak reference to the new
            // activity.
            activityRef.clear();
        }
        activityRef = new WeakReference<Activity>(activity);
    }

    public static void setPayCallback(UWCallback callback) {
        payCallback = callback;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setExitCallback(UWCallback exitCallback) {
        SdkGlobals.exitCallback = exitCallback;
    }

    //-------------------- Getter方法 --------------------//

    public static String getSdkVersion() {

        // Fixed string that initSdk writes to the debug log.
        return "1.3.0";
    }

    public static Context getContext() {
        return appContext;
    }

    public static Activity getTopActivity() {
        // Null when no top activity was set or the activity has since been collected.
        return activityRef != null ? (Activity) activityRef.get() : null;
    }

    public static UWLoginResult getLoginResult() {
        return loginResult;
    }

    public static UWRoleInfo getRoleInfo() {
        // Creates a blank role info on first use, so isRoleInfoValid and other callers never get
        // null.
        if (roleInfo == null) {
            roleInfo = new UWRoleInfo();
        }
        return roleInfo;
    }

    public static UWSdkConfig getSdkConfig() {
        if (sdkConfig == null) {
            sdkConfig = new UWSdkConfig();
        }

        return sdkConfig;
    }

    public static String getAppTag() {
        return appTag;
    }

    public static UWAbsSdkPlugin getSdkPlugin() {
        return sdkPlugin;
    }

    public static UWCallback getExitCallback() {
        return exitCallback;
    }

    public static UWCallback getPayCallback() {
        return payCallback;
    }

    //-------------------- 静态方法 --------------------//
    public static void initSdk(Context context, UWCallback callBack) {
        // The context must come first, because getContext is used below to read the package
        // metadata.
        SdkGlobals.setContext(context);
        UWAbsSdkPlugin plugin = PluginLoader.createSdkPlugin(context);
        SdkGlobals.setSdkPlugin(plugin);
        SdkGlobals.setChannelId(plugin.getSdkId());

        ActivityLifecycleTracker.getInstance().init(context);
        String appTag = PluginLoader.getTSdkConfig(context);

        SdkGlobals.setAppTag(appTag);

        StorageDirs.ensureDirs();

        Logger.logDebug("--curSdkVer=" + SdkGlobals.getSdkVersion());

        try {
            // A missing app id or key throws, and the exception is caught below. The callback then
            // gets onError with code 400, but execution continues and the config keeps whatever
            // values it already had.
            ApplicationInfo applicationInfo = SdkGlobals.getContext().getPackageManager().getApplicationInfo(SdkGlobals.getContext().getPackageName(), PackageManager.GET_META_DATA);
            String appid = applicationInfo.metaData.getString("com.wa.sdk.APP_ID");
            String appkey = applicationInfo.metaData.getString("com.wa.sdk.APP_KEY");
            // The base URL falls back to the built-in default when the metadata has no entry for
            // it.
            String httpBaseUrl = applicationInfo.metaData.getString("com.wa.sdk.HTTP_BASE_URL", "https://admin.vendor.example/developers/api_test");
            if (appid == null || appkey == null) {
                throw new IllegalArgumentException("初始化失败, 请在AndroidManifest.xml中配置appid和appkey！");
            }
            SdkGlobals.getSdkConfig().setAppId(appid);
            SdkGlobals.getSdkConfig().setAppKey(appkey);
            SdkGlobals.getSdkConfig().setBaseUrl(httpBaseUrl);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError(400, "Initialization failed, please check the parameter configuration!", null, null);
            }
        }
        String channelId = SdkGlobals.getChannelId();
        SdkGlobals.getSdkConfig().setChannelId(channelId);

        Logger.logDebug("--appid=" + SdkGlobals.getSdkConfig().getAppId());
        // The key is masked in the log: "******" when set, empty otherwise.
        Logger.logDebug("--appkey=" + (TextUtils.isEmpty(SdkGlobals.getSdkConfig().getAppKey()) ? "" : "******"));
        Logger.logDebug("--channelid=" + SdkGlobals.getSdkConfig().getChannelId());


        // Without a plugin the method returns before the channel init, and initialized stays
        // false.
        if (sdkPlugin == null) {
            Logger.logError("--sdkPlugin is null.");
            initialized = false;
            return;
        } else {
            Logger.logDebug("--sdkPlugin=" + sdkPlugin.getClass().getName());
            Logger.logDebug("--sdkParams=" + sdkPlugin.getSDKParams());
        }

        initialized = true;

        //渠道的初始化接口
        if (callBack != null) {
            Logger.logDebug("SdkPlugin.initChannelSdk-->" + appContext.getClass().getName());
            // Channel init runs only when a callback was given; the plugin receives the stored app
            // context.
            plugin.initChannelSdk(appContext, callBack);
        }
    }

    public static int getOrientation() {
        if (sdkConfig != null) {
            return sdkConfig.getOrientation();
        }
        // Portrait is the default until a config exists.
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Derived once as the lowercase MD5 of ANDROID_ID, then cached in preferences so later calls
     * return the same id; it needs the context to be set first.
     */
    public static String getClientId() {
        AppPreferences preferences = AppPreferences.getInstance();
        String clientId = preferences.getString("usdk_client_id", "");
        if (TextUtils.isEmpty(clientId)) {
            clientId = CryptoUtil.md5(Settings.Secure
                    .getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID)).toLowerCase();
            preferences.putString("usdk_client_id", clientId);
        }
        return clientId;
    }

    public static String getBaseUrl() {
        // The built-in default applies only while no config exists; after that, the config's value
        // is returned as is.
        String baseUrl = "https://admin.vendor.example/developers/api_test";
        if (sdkConfig != null) {
            baseUrl = sdkConfig.getBaseUrl();
        }
        return baseUrl;
    }

    /**
     * Valid means a server id that is neither empty nor "_unknown" and a game user id that is
     * neither empty nor "-1". For example, server "s1" with user "-1" gives false.
     */
    public static boolean isRoleInfoValid() {
        UWRoleInfo roleInfo = getRoleInfo();
        String serverId = roleInfo.getServerId();
        boolean validServer = !"_unknown".equals(serverId) && !TextUtils.isEmpty(serverId);
        String roleId = roleInfo.getGameUserId();
        boolean validRole = !"-1".equals(roleId) && !TextUtils.isEmpty(roleId);
        return validServer && validRole;

    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isDefaultPlugin() {
        // True only when the loaded plugin is a UWDefaultSdkPlugin or a subclass of it.
        return SdkGlobals.getSdkPlugin() != null && SdkGlobals.getSdkPlugin() instanceof UWDefaultSdkPlugin;
    }

    public static boolean isLoggedIn() {
        // Logged-in status depends only on a login result being set; setLoginResult(null) makes
        // this false.
        return loginResult != null;
    }
}
