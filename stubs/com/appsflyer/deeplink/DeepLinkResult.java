// Stand-in for the AppsFlyer SDK's DeepLinkResult (af-android-sdk), members this project calls only.
package com.appsflyer.deeplink;

/** What a deep link subscriber gets: FOUND with the link's deep link, or NOT_FOUND without one. */
public final class DeepLinkResult {

    public enum Status { FOUND, NOT_FOUND, ERROR }

    private final DeepLink deepLink;

    public DeepLinkResult(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return deepLink == null ? Status.NOT_FOUND : Status.FOUND;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }
}
