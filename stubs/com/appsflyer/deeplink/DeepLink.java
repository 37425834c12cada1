// Stand-in for the AppsFlyer SDK's DeepLink (af-android-sdk), members this project calls only.
package com.appsflyer.deeplink;

import org.json.JSONObject;

/** An opened OneLink's parameters (its click event): deep_link_value, deep_link_sub1..10 and the rest. */
public final class DeepLink {

    private final JSONObject clickEvent;

    public DeepLink(JSONObject clickEvent) {
        this.clickEvent = clickEvent;
    }

    /** deep_link_value, null when the link has none. */
    public String getDeepLinkValue() {
        return clickEvent.optString("deep_link_value", null);
    }

    public JSONObject getClickEvent() {
        return clickEvent;
    }
}
