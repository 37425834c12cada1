// Stand-in for Google Mobile Ads' AppOpenAd (play-services-ads), members this project calls only.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LocalFullScreenAd;

/**
 * An app open ad; see LocalFullScreenAd for how it loads and shows.
 */
public final class AppOpenAd extends LocalFullScreenAd {

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, AppOpenAdLoadCallback loadCallback) {
        deliverLoad(context, adUnitId, loadCallback, new AppOpenAd());
    }

    public void show(Activity activity) {
        present(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
