// Stand-in for the AppsFlyer SDK's ShareInviteHelper (af-android-sdk), members this project calls only.
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/** User invite links on the app's OneLink template. */
public final class ShareInviteHelper {

    private ShareInviteHelper() {
    }

    /** A generator for an invite link of this install (media source af_app_invites). */
    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator("af_app_invites", AppsFlyerLib.getInstance().getAppsFlyerUID(context));
    }
}
