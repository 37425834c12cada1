// Stand-in for the AppsFlyer SDK's DeepLinkListener (af-android-sdk), members this project calls only.
package com.appsflyer.deeplink;

/** Subscribed with AppsFlyerLib.subscribeForDeepLink; told of each OneLink that opens the app. */
public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
