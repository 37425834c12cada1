// Stand-in for the AppsFlyer SDK's AppsFlyerLib (af-android-sdk), members this project calls only.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.appsflyer.share.LinkGenerator;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's AppsFlyer instance: this install's AppsFlyer id (made once, kept in preferences), the
 * OneLink template that invite links are made on and the deep link subscriber, which an opened
 * OneLink (openOneLink, also a start step) reaches.
 */
public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private volatile String inviteOneLinkId;
    private volatile DeepLinkListener deepLinkListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The OneLink template id (from the AppsFlyer dashboard) for user invite links. */
    public void setAppInviteOneLink(String oneLinkId) {
        inviteOneLinkId = oneLinkId;
    }

    public String getInviteOneLinkId() {
        return inviteOneLinkId;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    /**
     * A player opens a OneLink: the subscriber gets its parameters (a short link's are those of the
     * long link it was made from); a link with none is NOT_FOUND.
     */
    public static void openOneLink(String link) {
        Uri uri = Uri.parse(LinkGenerator.SHORT_LINKS.getOrDefault(link, link));
        Map<String, String> params = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        if (INSTANCE.deepLinkListener != null) {
            INSTANCE.deepLinkListener.onDeepLinking(new DeepLinkResult(params.isEmpty() ? null : new DeepLink(new JSONObject(params))));
        }
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
