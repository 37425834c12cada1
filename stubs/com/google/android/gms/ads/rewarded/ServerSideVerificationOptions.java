// Stand-in for Google Mobile Ads' ServerSideVerificationOptions (play-services-ads), members this project calls only.
package com.google.android.gms.ads.rewarded;

/**
 * Data passed on to the reward callback of the ad server. Only the custom data is set here; no ad
 * server is reached locally, so it is kept and not sent.
 */
public final class ServerSideVerificationOptions {

    private final String customData;

    private ServerSideVerificationOptions(Builder builder) {
        this.customData = builder.customData;
    }

    public static final class Builder {

        private String customData = "";

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
