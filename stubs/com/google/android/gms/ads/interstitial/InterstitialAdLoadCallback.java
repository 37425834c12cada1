// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (play-services-ads).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Told how an interstitial load ended.
 */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
