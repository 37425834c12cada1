package com.wa.sdk.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.wa.sdk.admob.model.WAAdMobAdsCallback;
import com.wa.sdk.common.model.WACallback;

/**
 * The AD component (channel ADMOB), reached through WAAdMobPublicProxy and the floating page's
 * JsBridge. Ad kinds are numbered 1 app open, 2 banner, 3 interstitial and 4 rewarded, as in
 * AdMobApi.
 */
public abstract class WAIAdMob {

    /**
     * Forces the test ad units on or off.
     */
    public abstract void setTest(boolean enable);

    public abstract void bindBannerAd(Activity activity, ViewGroup parent);

    public abstract boolean checkInterstitialAdReady();

    public abstract void showInterstitialAd(Activity activity, WAAdMobAdsCallback listener);

    public abstract boolean checkAppOpenAdReady();

    public abstract void showAppOpenAd(Activity activity, WAAdMobAdsCallback listener);

    /**
     * @param adName         the rewarded unit's alias; empty picks the first one configured
     * @param extInfo        passed to the server-side verification data
     * @param rewardListener told the reward the user earned; may be null
     */
    public abstract void showRewardedAd(Activity activity, String adName, String extInfo,
                                        WAAdMobAdsCallback listener, OnRewardListener rewardListener);

    /**
     * @return whether the consent (UMP) privacy options form has to be offered
     */
    public abstract boolean checkUmpOptions();

    public abstract void showUmpOptions(Activity activity, WACallback callback);

    /**
     * The listener hears once when consent gathering finishes.
     */
    public abstract void addUmpInitCallback(WACallback listener);

    /**
     * @param type the ad kind, 1 to 4
     * @param name the rewarded alias for type 4, else ""
     * @return whether the loaded config holds a unit for that kind
     */
    public abstract boolean isOpenAds(int type, String name);

    /**
     * Like isOpenAds, but waits for the config; retryCount is the number of waits already made.
     */
    public abstract void isOpenAdsWithCallback(int type, String name, WACallback<Boolean> callback, int retryCount);

    /**
     * Told the reward a rewarded ad granted.
     */
    public interface OnRewardListener {

        /**
         * @param item   the reward's type
         * @param amount the reward's amount
         */
        void onReward(String item, int amount);
    }
}
