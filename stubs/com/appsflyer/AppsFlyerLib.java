// Stand-in for the AppsFlyer SDK's AppsFlyerLib (af-android-sdk), members this project calls only.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's AppsFlyer instance: this install's AppsFlyer id (made once, kept in preferences) and
 * the OneLink template that invite links are made on.
 */
public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private volatile String inviteOneLinkId;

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
