// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads).
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad being shown. Every method does nothing unless overridden.
 */
public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
