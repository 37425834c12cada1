// Stand-in for Google Mobile Ads' AdRequest (play-services-ads), members this project calls only.
package com.google.android.gms.ads;

/**
 * Options for one ad load. Only the HTTP timeout is set by this project; local loads make no
 * request, so nothing reads it.
 */
public final class AdRequest {

    private final int httpTimeoutMillis;

    private AdRequest(Builder builder) {
        this.httpTimeoutMillis = builder.httpTimeoutMillis;
    }

    public static final class Builder {

        private int httpTimeoutMillis;

        public Builder setHttpTimeoutMillis(int httpTimeoutMillis) {
            this.httpTimeoutMillis = httpTimeoutMillis;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
