/*
 * Adapts the generic AD component calls to the AdMob module. Every method forwards at once to the
 * AdMobApi or ConsentManager singleton, and this class keeps no state of its own. The only work
 * done here is converting the caller's listeners: a WAAdMobAdsCallback becomes a
 * FullScreenContentCallback through toContentCallback, and an OnRewardListener becomes a lambda
 * over the earned reward item.
 */
package com.wa.sdk.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.wa.sdk.admob.model.WAAdMobAdsCallback;
import com.wa.sdk.common.model.WACallback;

/**
 * The AD component of channel ADMOB: hands each call to AdMobApi (ads) or ConsentManager (UMP),
 * turning the caller's WAAdMobAdsCallback and OnRewardListener into the Mobile Ads listeners.
 */
public class WAAdMob extends WAIAdMob {

    @Override
    public void setTest(boolean enable) {
        AdMobApi.getInstance().setTestMode(enable);
    }

    @Override
    public void bindBannerAd(Activity activity, ViewGroup parent) {
        AdMobApi.getInstance().showBannerAd(activity, parent);
    }

    @Override
    public boolean checkInterstitialAdReady() {
        return AdMobApi.getInstance().isInterstitialReady();
    }

    @Override
    public void showInterstitialAd(Activity activity, WAAdMobAdsCallback listener) {
        AdMobApi.getInstance().showInterstitialAd(activity, toContentCallback(listener));
    }

    @Override
    public boolean checkAppOpenAdReady() {
        return AdMobApi.getInstance().isAppOpenReady();
    }

    @Override
    public void showAppOpenAd(Activity activity, WAAdMobAdsCallback listener) {
        AdMobApi.getInstance().showAppOpenAd(activity, toContentCallback(listener));
    }

    @Override
    public void showRewardedAd(Activity activity, String adName, String extInfo,
                               WAAdMobAdsCallback listener, OnRewardListener rewardListener) {
        // A null reward listener stays null rather than becoming a no-op. Otherwise the reward
        // item is flattened into its two fields, so an item of type "coins" with amount 10 reaches
        // the caller as onReward("coins", 10).
        AdMobApi.getInstance().showRewardedAd(activity, adName, extInfo, toContentCallback(listener),
                rewardListener == null ? null
                        : item -> rewardListener.onReward(item.getType(), item.getAmount()));
    }

    @Override
    public boolean checkUmpOptions() {
        return ConsentManager.getInstance().isPrivacyOptionsRequired();
    }

    @Override
    public void showUmpOptions(Activity activity, WACallback callback) {
        ConsentManager.getInstance().showPrivacyOptionsForm(activity, callback);
    }

    @Override
    public void addUmpInitCallback(WACallback listener) {
        ConsentManager.getInstance().setCallback(listener);
    }

    @Override
    public boolean isOpenAds(int type, String name) {
        return AdMobApi.getInstance().hasAdUnit(type, name);
    }

    @Override
    public void isOpenAdsWithCallback(int type, String name, WACallback<Boolean> callback, int retryCount) {
        // retryCount is passed through unchanged, so this layer adds no waits of its own.
        AdMobApi.getInstance().isOpenWithCallback(type, name, callback, retryCount);
    }

    /**
     * A null listener yields a null callback, so AdMobApi is given nothing to call. Otherwise only
     * show, failure and dismissal are forwarded; the other FullScreenContentCallback events keep
     * the base class's empty behaviour.
     */
    private static FullScreenContentCallback toContentCallback(final WAAdMobAdsCallback listener) {
        if (listener == null) {
            return null;
        }
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.onAdShowed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Only the error's message text reaches the listener; the AdError's code and
                // domain are dropped.
                listener.onAdFailedToShow(adError.getMessage());
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdDismissed();
            }
        };
    }
}
