package com.wa.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The WA SDK's settings and session values. The component registry comes from the app's
 * assets/wa_components.json: {"components":[{"plaf":..,"module":..,"class":..}, ...]}.
 */
public final class WASdkProperties {

    private static final WASdkProperties INSTANCE = new WASdkProperties();

    /** module -> (plaf -> component) */
    private final Map<String, SortedMap<String, WAComponent>> components = new HashMap<>();
    private Context applicationContext;
    private boolean firstEnterGame;
    private boolean debugMode;
    private String clientId;
    private String userId;
    private String gameUserId;
    private String gameUserNickname;
    private String userFlag;
    private String serverId;
    private int level;

    public static WASdkProperties getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        components.clear();
        try (InputStream in = applicationContext.getAssets().open("wa_components.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray list = new JSONObject(out.toString("UTF-8")).getJSONArray("components");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                WAComponent component = new WAComponent(item.getString("plaf"), item.getString("module"),
                        item.getString("class"));
                SortedMap<String, WAComponent> byPlaf = components.get(component.getModule());
                if (byPlaf == null) {
                    byPlaf = new TreeMap<>();
                    components.put(component.getModule(), byPlaf);
                }
                byPlaf.put(component.getPlaf(), component);
            }
        } catch (Exception e) {
            LogUtil.e("WASDK_BASE_5.10.0", "load components failed: " + LogUtil.getStackTrace(e));
        }
    }

    /**
     * @return a new map of the module's components by platform, empty when there are none; the
     * caller may change it
     */
    public synchronized SortedMap<String, WAComponent> getComponentsByModule(String module) {
        SortedMap<String, WAComponent> byPlaf = components.get(module);
        return byPlaf == null ? new TreeMap<>() : new TreeMap<>(byPlaf);
    }

    public synchronized WAComponent getComponent(String plaf, String module) {
        SortedMap<String, WAComponent> byPlaf = components.get(module);
        return byPlaf == null ? null : byPlaf.get(plaf);
    }

    public void setFirstEnterGame(boolean firstEnterGame) {
        this.firstEnterGame = firstEnterGame;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        LogUtil.setDebugMode(debugMode);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
        if (applicationContext != null) {
            getConfig(applicationContext).edit().putString(WAConfig.SP_KEY_CLIENT_ID, clientId).apply();
        }
    }

    public void clearClientId(Context context) {
        clientId = null;
        getConfig(context).edit().remove(WAConfig.SP_KEY_CLIENT_ID).apply();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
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

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private static SharedPreferences getConfig(Context context) {
        return context.getSharedPreferences(WAConfig.SHARE_PRE_CONFIG, Context.MODE_PRIVATE);
    }
}
