/*
 * Declares the login-flow hooks that a login-tracking component fills in; each takes a Context
 * first and returns nothing, so callers get nothing back from tracking.
 */
package com.wa.sdk.track;

import android.content.Context;

/**
 * A track component's login tracker (WAITrack.getLoginTrackInstance): one hook for each step of
 * the login flow, reached through LoginTrack.
 */
public abstract class WAILoginTrack {

    public abstract void ghwCallLoginUI(Context context, int loginWayCount);

    public abstract void ghwInitiatedLoginWay(Context context);

    public abstract void ghwInitiatedPlatformLogin(Context context, String platformName);

    /**
     * Takes the login way count as a String, while ghwCallLoginUI and ghwShowLoginWindow take it
     * as an int.
     */
    public abstract void ghwPostLoginWay(Context context, String loginWayCount);

    public abstract void ghwPostThirdPartyLogin(Context context, String platformName, String loginStatus);

    /**
     * Same as the three-argument overload, plus an error message.
     */
    public abstract void ghwPostThirdPartyLogin(Context context, String platformName, String loginStatus,
                                                String errorMsg);

    public abstract void ghwPostWingLogin(Context context, String loginStatus);

    public abstract void ghwPrivacyClick(Context context, int status);

    public abstract void ghwShowLoginWindow(Context context, boolean showDialog, int loginWayCount);

    public abstract void ghwShowLoginWindowSuccess(Context context);
}
