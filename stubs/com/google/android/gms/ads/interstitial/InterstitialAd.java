// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads), members this project calls only.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LocalFullScreenAd;

/**
 * An interstitial ad; see LocalFullScreenAd for how it loads and shows.
 */
public final class InterstitialAd extends LocalFullScreenAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        deliverLoad(context, adUnitId, loadCallback, new InterstitialAd());
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
