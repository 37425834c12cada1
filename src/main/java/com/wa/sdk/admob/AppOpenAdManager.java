/*
 * Keeps at most one preloaded app open ad and shows it on request. isReady reports whether a
 * cached ad exists and is younger than the cache timeout, and starts a load when it is not; the
 * loading flag prevents overlapping loads. showAd gives the ad a wrapping callback, shows it, then
 * drops the reference so it cannot be shown twice, and the wrapper starts the next load once the
 * ad appears on screen.
 */
package com.wa.sdk.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.wa.sdk.common.utils.LogUtil;

public class AppOpenAdManager extends BaseAdManager {

    private AppOpenAd appOpenAd;
    private boolean loading;
    private long loadTime;

    /**
     * Four times the base timeout: 4 × 3600000 ms keeps an app open ad for 4 hours, against 1 hour
     * for interstitials.
     */
    @Override
    protected int getCacheTimeout() {
        return super.getCacheTimeout() * 4;
    }

    /**
     * loadTime starts at 0, so before any load the age is enormous and the ad counts as stale;
     * appOpenAd is null then as well.
     */
    private boolean isAdFresh() {
        boolean isTimeout = (System.currentTimeMillis() - loadTime) > getCacheTimeout();
        return appOpenAd != null && !isTimeout;
    }

    public boolean isReady() {
        boolean result = isAdFresh();
        if (!result) {
            this.loadAd();
        }
        return result;
    }

    public void loadAd() {
        if (!isEnabled()) {
            LogUtil.d(AdConstants.TAG, "AppOpenAd Not Enable - loadAd().");
            return;
        }
        // Failures are not retried here: loading is cleared, and the next isReady or showAd call
        // starts another load.
        if (loading) {
            LogUtil.d(AdConstants.TAG, "AppOpenAd already loading ...");
            return;
        }
        loading = true;

        LogUtil.d(AdConstants.TAG, "AppOpenAd start load ...");
        AppOpenAd.load(getContext(), getAdUnitId(), getAdRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LogUtil.e(AdConstants.TAG, "AppOpenAd load failed: " + loadAdError);
                appOpenAd = null;
                loading = false;
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
                loading = false;
                loadTime = System.currentTimeMillis();
                LogUtil.d(AdConstants.TAG, "AppOpenAd load success, loadTime: " + loadTime);
            }
        });
    }

    public void showAd(Activity activity, FullScreenContentCallback fullScreenContentCallback) {
        if (!isEnabled()) {
            LogUtil.e(AdConstants.TAG, "AppOpenAd Not Enable - showAd()");
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(400, "AppOpenAd Not Enable.", ""));
            }
            return;
        }
        // On a stale or missing ad this starts a reload and returns false, so the caller gets the
        // not-ready error this time and may succeed later.
        boolean isReady = isReady();
        if (isReady) {
            this.appOpenAd.setFullScreenContentCallback(new AppOpenContentCallback(fullScreenContentCallback));
            this.appOpenAd.show(activity);
            // Cleared right after show so the same ad object is never shown again; the next ad
            // comes from the load started in the wrapper callback.
            appOpenAd = null;
            LogUtil.d(AdConstants.TAG, "AppOpenAd start show.");
        } else {
            LogUtil.w(AdConstants.TAG, "AppOpenAd show failed, mAppOpenAd is "
                    + this.appOpenAd + ", mLastLoadedTime is "
                    + loadTime + ", diffTime is "
                    + (System.currentTimeMillis() - loadTime));
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(400, "AppOpenAd is not ready", ""));
            }
        }
    }

    /**
     * Adds reloading and the success event on top of the forwarding and logging from the base
     * callback.
     */
    private class AppOpenContentCallback extends DelegatingFullScreenCallback {

        protected AppOpenContentCallback(FullScreenContentCallback callback) {
            super(callback);
        }

        @Override
        String getAdTypeName() {
            return "AppOpen";
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // Loading on showed rather than on dismissal gets the next ad fetching while this one
            // is still on screen.
            loadAd();
            AdEventTracker.trackAdShowSuccess(1, "");
        }
    }
}
