// Stand-in for Google Mobile Ads' AdLoadCallback (play-services-ads), members this project calls only.
package com.google.android.gms.ads;

/**
 * Told how one full-screen ad load ended; the SDK calls it on the main looper. Both methods do
 * nothing unless overridden.
 */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
