// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads), members this project calls only.
package com.google.android.gms.ads;

/**
 * An error that ended an ad load.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
