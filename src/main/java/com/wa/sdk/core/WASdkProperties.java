/*
 * Holds the SDK's process-wide settings and session state in one instance created when the class
 * loads. initialize reads the app id and key from the manifest meta-data, then parses the bundled
 * settings file into the raw settings object, a properties map and a module-to-platform component
 * registry, which WAComponentFactory and the query methods here read. Session values such as the
 * user id, role, server, level and session ids live only in memory, while the client id is also
 * written to the SDK config preferences. Several getters check the application context and return
 * empty text until initialize has run.
 */
package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.observer.WAUserObservable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The WA SDK's settings and session values. App id and key come from the manifest's meta-data
 * (com.wa.sdk.APP_ID, com.wa.sdk.APP_KEY); the server base URL, SDK id, channel, platform
 * display names and the component registry from the app's assets/wa_sdk_settings.json:
 * {"base_url":..,"sdk_id":..,"channel":..,"display_names":{..},
 * "components":[{"plaf":..,"module":..,"class":..}, ...]}.
 */
public final class WASdkProperties {

    /**
     * Created when the class loads, so getInstance needs no locking; every caller in the process
     * shares the state it holds.
     */
    private static final WASdkProperties INSTANCE = new WASdkProperties();

    /** module -> (plaf -> component) */
    private final Map<String, SortedMap<String, WAComponent>> components = new HashMap<>();
    /**
     * Key/value pairs from the settings file's "properties" object, plus any added at runtime
     * through addProperty; initialize puts the file's pairs over whatever is already here.
     */
    private final Map<String, String> properties = new HashMap<>();
    /**
     * The whole parsed settings file; while it is an empty object the opt* getters return empty
     * text, false, or the platform name passed in.
     */
    private JSONObject settings = new JSONObject();
    /**
     * Set by initialize and null until then, which the context-dependent getters check.
     */
    private Context applicationContext;
    /**
     * Set at the end of initialize even when reading the meta-data or the settings file failed, so
     * initComponents does not try again.
     */
    private boolean initialized;
    private boolean debugMode;
    private String sdkAppId;
    private String sdkAppKey;
    private String clientId;
    private String userId = "-1"; // "-1": nobody logged in, as the first commit's callers read it
    private String gameUserId;
    private String gameUserNickname;
    private String userFlag;
    private String serverId;
    private int level;
    private int loginFlowType;
    /**
     * Both session ids are random UUIDs made at class load; updateSessionId and updateAppSessionId
     * replace them, and the old values are not kept.
     */
    private String sessionId = UUID.randomUUID().toString();
    private String appSessionId = UUID.randomUUID().toString();

    public static WASdkProperties getInstance() {
        return INSTANCE;
    }

    /**
     * Meta-data and the settings file are read in separate try blocks, so a missing manifest entry
     * does not stop the settings file from loading.
     */
    public synchronized void initialize(Context context) {
        // Keeps the application context, not the one passed in, so an Activity handed over by
        // initComponents is not held by the singleton.
        applicationContext = context.getApplicationContext();
        // Cleared so that a second initialize does not keep components from the earlier load.
        components.clear();
        try {
            ApplicationInfo info = applicationContext.getPackageManager().getApplicationInfo(
                    applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData == null ? new Bundle() : info.metaData;
            sdkAppId = metaData.getString("com.wa.sdk.APP_ID");
            sdkAppKey = metaData.getString("com.wa.sdk.APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("WASDK_BASE_5.10.0", "read meta-data failed: " + e);
        }
        // try-with-resources closes the asset stream; a missing file throws into the catch below,
        // leaving the registry empty after the clear above.
        try (InputStream in = applicationContext.getAssets().open("wa_sdk_settings.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoded explicitly as UTF-8, not with the platform's default charset.
            settings = new JSONObject(out.toString("UTF-8"));
            JSONObject props = settings.optJSONObject("properties");
            // A missing "properties" object leaves the iterator null, and the condition then ends
            // the loop before its first pass.
            for (Iterator<String> keys = props == null ? null : props.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                properties.put(key, props.getString(key));
            }
            JSONArray list = settings.optJSONArray("components");
            // Each entry needs plaf, module and class; getString throws on a missing one, which
            // ends the loop through the outer catch while keeping the components registered before
            // it.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                WAComponent component = new WAComponent(item.getString("plaf"), item.getString("module"),
                        item.getString("class"));
                // Grouped by module, then by platform in a TreeMap so a module's platforms iterate
                // in sorted name order; a later entry with the same module and plaf replaces the
                // earlier one.
                SortedMap<String, WAComponent> byPlaf = components.get(component.getModule());
                if (byPlaf == null) {
                    byPlaf = new TreeMap<>();
                    components.put(component.getModule(), byPlaf);
                }
                byPlaf.put(component.getPlaf(), component);
            }
        } catch (Exception e) {
            LogUtil.e("WASDK_BASE_5.10.0", "load sdk settings failed: " + LogUtil.getStackTrace(e));
        }
        initialized = true;
    }

    /** Loads the settings once, for entry points that may run before WACoreProxy.initialize. */
    public void initComponents(Activity activity) {
        // Once initialize has run from any caller, this does nothing; initialize accepts the
        // activity because it takes any Context.
        if (!initialized) {
            initialize(activity);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * @return a new map of the module's components by platform, empty when there are none; the
     * caller may change it
     */
    public synchronized SortedMap<String, WAComponent> getComponentsByModule(String module) {
        SortedMap<String, WAComponent> byPlaf = components.get(module);
        // A copy, so changes by the caller never reach the registry; for example, a platform
        // removed from the result is still there on the next call.
        return byPlaf == null ? new TreeMap<>() : new TreeMap<>(byPlaf);
    }

    /** @return the component registered for the platform (none for a null one) and module, or null */
    public synchronized WAComponent getComponent(String plaf, String module) {
        SortedMap<String, WAComponent> byPlaf = components.get(module);
        // TreeMap.get throws on a null key under natural ordering, so a null plaf is checked first
        // and gives null.
        return byPlaf == null || plaf == null ? null : byPlaf.get(plaf);
    }

    public boolean isComponentSupported(String plaf, String module) {
        return getComponent(plaf, module) != null;
    }

    /** True when the platform's USR class also serves other platforms. */
    public boolean isMultiPlatformModule(String platform) {
        // Example: if the USR entries for GHGL and GHGL_TW name the same class, both platforms
        // give true; a platform with its own class, or with no USR entry, gives false.
        WAComponent component = getComponent(platform, "USR");
        if (component == null) {
            return false;
        }
        for (WAComponent other : getComponentsByModule("USR").values()) {
            // The platform's own entry is skipped by name so it does not match itself.
            if (!other.getPlaf().equals(platform) && other.getClassName().equals(component.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** GHGL-family platforms are named GHGL or GHGL_*. */
    public boolean isGhglPlatform(String platform) {
        // For example GHGL and GHGL_TW match, while GHGLX and null do not.
        return platform != null && (platform.equals("GHGL") || platform.startsWith("GHGL_"));
    }

    public String getChannelDisplayName(String platform) {
        JSONObject names = settings.optJSONObject("display_names");
        // Falls back to the platform name itself when there is no display_names object or no entry
        // for it; a missing FACEBOOK entry gives FACEBOOK.
        return names == null ? platform : names.optString(platform, platform);
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getSdkAppKey() {
        return sdkAppKey;
    }

    public String getSdkRequestBaseUrl() {
        // optString gives empty text when the key is missing, as in the getters below.
        return settings.optString("base_url");
    }

    public String getSdkId() {
        return settings.optString("sdk_id");
    }

    /** The CPS channel the package was built for; empty for none. */
    public String getChannel() {
        return settings.optString("channel");
    }

    public boolean isOfficialPackage() {
        // False when the key is missing.
        return settings.optBoolean("official_package");
    }

    public String getOS() {
        return "android";
    }

    public String getDeviceId() {
        // The secure-settings ANDROID_ID; empty text before initialize.
        return applicationContext == null ? "" : Settings.Secure.getString(
                applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device and app facts sent with orders, as JSON text. */
    public String getCollectionInfo() {
        // A failing put is only logged, and the keys added before it stay in the returned text.
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("deviceId", getDeviceId());
            info.put("package", applicationContext == null ? "" : applicationContext.getPackageName());
        } catch (Exception e) {
            LogUtil.e("WASDK_BASE_5.10.0", "collection info failed: " + e);
        }
        return info.toString();
    }

    /** The device's SDK fingerprint, which the SDK keeps as its client id. */
    public String getSdkFingerId() {
        // Same value and same fallback path as getClientId, so it may create the WINGA CORE
        // component.
        return getClientId();
    }

    /** No hot patch is applied in this package. */
    public int getPatchId() {
        return 0;
    }

    public int getPatchVersion() {
        return 0;
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public void addProperty(String key, String value) {
        properties.put(key, value);
    }

    /** Entering the game is told to the WINGA user component's observers. */
    public void setFirstEnterGame(boolean firstEnterGame) {
        WAUserObservable observable = userObservable();
        // Only true is passed on; false does nothing, and the value is not stored.
        if (firstEnterGame && observable != null) {
            observable.notifyFirstEnterGame();
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        // Also switches LogUtil's flag so logging follows the SDK's mode.
        LogUtil.setDebugMode(debugMode);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * The id that was set, else the one the WINGA CORE component keeps in the SDK config (it makes
     * it on first use).
     */
    public String getClientId() {
        // An unset or empty id falls through to the WINGA CORE component, or to the id saved in
        // the SDK config preferences when that component is not registered; the result is not
        // cached in the field, so the lookup repeats on each call until setClientId runs. Before
        // initialize the field is returned as it is, possibly null.
        if (TextUtils.isEmpty(clientId) && applicationContext != null) {
            WAICore core = WAComponentFactory.createComponent("WINGA", "CORE");
            return core != null ? core.getClientId(applicationContext)
                    : getConfig(applicationContext).getString(WAConfig.SP_KEY_CLIENT_ID, "");
        }
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
        if (applicationContext != null) {
            // Saved with apply, so it is written asynchronously and the preference fallback in
            // getClientId finds it in a later session.
            getConfig(applicationContext).edit().putString(WAConfig.SP_KEY_CLIENT_ID, clientId).apply();
        }
    }

    public void clearClientId(Context context) {
        clientId = null;
        // Clears both the field and the saved copy, so the next getClientId goes back to the CORE
        // component.
        getConfig(context).edit().remove(WAConfig.SP_KEY_CLIENT_ID).apply();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isLogin() {
        // Both empty text and the "-1" marker count as logged out; logout restores the marker, not
        // null.
        return !TextUtils.isEmpty(userId) && !"-1".equals(userId);
    }

    public void logout() {
        userId = "-1";
    }

    /** The WA account's user name that the login session keeps. */
    public String getPlatformUserName() {
        // Read from the login preferences, not the SDK config file; empty text before initialize
        // or when no name is saved.
        return applicationContext == null ? "" : applicationContext.getSharedPreferences(
                WAConfig.SHARE_PRE_LOGIN_CONFIG, Context.MODE_PRIVATE).getString(WAConfig.SP_KEY_LOGIN_WA_USER_NAME, "");
    }

    public String getGameUserId() {
        return gameUserId;
    }

    /** A new role id is told to the WINGA user component's observers. */
    public void setGameUserId(String gameUserId) {
        // Setting the same id again, including null twice, notifies nobody.
        if (TextUtils.equals(this.gameUserId, gameUserId)) {
            return;
        }
        this.gameUserId = gameUserId;
        WAUserObservable observable = userObservable();
        if (observable != null) {
            observable.notifyUpdateGameUserId(gameUserId);
        }
    }

    private static WAUserObservable userObservable() {
        // May create the WINGA USR component on first use; null when it is not registered, and
        // then no notification is sent.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        return user == null ? null : user.getUserObserver();
    }

    public String getGameUserNickname() {
        return gameUserNickname;
    }

    public void setGameUserNickname(String gameUserNickname) {
        this.gameUserNickname = gameUserNickname;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** The game has entered a server with a role. */
    public boolean isGameInfoValid() {
        // Needs both a non-empty server id and a non-empty role id; level and nickname are not
        // checked.
        return !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(gameUserId);
    }

    public int getLoginFlowType() {
        return loginFlowType;
    }

    public void setLoginFlowType(int loginFlowType) {
        this.loginFlowType = loginFlowType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void updateSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public void updateAppSessionId() {
        appSessionId = UUID.randomUUID().toString();
    }

    private static SharedPreferences getConfig(Context context) {
        // The client id is read and written only through this one preferences file, in private
        // mode.
        return context.getSharedPreferences(WAConfig.SHARE_PRE_CONFIG, Context.MODE_PRIVATE);
    }
}
