/*
 * Keeps at most one preloaded interstitial ad and shows it on request. isReady checks that a
 * cached ad exists and is younger than the base one-hour cache timeout, starting a load when it is
 * not; the loading flag stops a second load from starting while one is in flight. showAd attaches
 * a wrapping callback, shows the ad, then clears the reference, and the wrapper begins loading the
 * replacement as soon as the ad appears.
 */
package com.wa.sdk.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.wa.sdk.common.utils.LogUtil;

public class InterstitialAdManager extends BaseAdManager {

    private InterstitialAd interstitialAd;
    private boolean loading;
    private long loadTime;

    /**
     * loadTime is 0 until the first successful load, so the age check fails and an empty manager
     * is never reported fresh.
     */
    private boolean isAdFresh() {
        boolean isTimeout = (System.currentTimeMillis() - loadTime) > getCacheTimeout();
        return interstitialAd != null && !isTimeout;
    }

    /**
     * A false result is also a trigger: the load it starts may make a later call return true.
     */
    public boolean isReady() {
        boolean result = isAdFresh();
        if (!result) {
            loadAd();
        }
        return result;
    }

    public void loadAd() {
        if (!isEnabled()) {
            LogUtil.d(AdConstants.TAG,"InterstitialAd Not Enable - loadAd().");
            return;
        }
        // No automatic retry after a failed load; the flag is reset and the next readiness or show
        // call tries again.
        if (loading) {
            LogUtil.d(AdConstants.TAG, "InterstitialAd already loading ...");
            return;
        }
        loading = true;

        LogUtil.d(AdConstants.TAG, "InterstitialAd start load ...");
        InterstitialAd.load(getContext(), getAdUnitId(), getAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LogUtil.e(AdConstants.TAG, "InterstitialAd load failed: " + loadAdError);
                interstitialAd = null;
                loading = false;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                loading = false;
                loadTime = System.currentTimeMillis();
                LogUtil.d(AdConstants.TAG, "InterstitialAd load success, loadTime: " + loadTime);
            }
        });
    }

    public void showAd(Activity activity, FullScreenContentCallback fullScreenContentCallback) {
        if (!isEnabled()) {
            LogUtil.e(AdConstants.TAG, "InterstitialAd Not Enable - showAd()");
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(400, "InterstitialAd Not Enable.", ""));
            }
            return;
        }
        // A stale or missing ad yields the not-ready error below, but the reload started inside
        // isReady can serve the next request.
        boolean isReady = isReady();
        if (isReady) {
            interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(fullScreenContentCallback));
            interstitialAd.show(activity);
            // Dropped right after show so one loaded ad is displayed at most once.
            interstitialAd = null;
            LogUtil.d(AdConstants.TAG, "InterstitialAd start show.");
        } else {
            LogUtil.w(AdConstants.TAG, "InterstitialAd show failed, mInterstitialAd is "
                    + interstitialAd + ", mLastLoadedTime is "
                    + loadTime + ", diffTime is "
                    + (System.currentTimeMillis() - loadTime));
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(400, "InterstitialAd is not ready", ""));
            }
        }
    }

    /**
     * Adds reloading and the success event on top of the base callback's forwarding and logging.
     */
    private class InterstitialContentCallback extends DelegatingFullScreenCallback {

        protected InterstitialContentCallback(FullScreenContentCallback callback) {
            super(callback);
        }

        @Override
        String getAdTypeName() {
            return "Interstitial";
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // Starting the load when the ad is shown, not when it is dismissed, gives the next ad
            // the whole viewing time to arrive.
            loadAd();
            AdEventTracker.trackAdShowSuccess(3, "");
        }
    }
}
