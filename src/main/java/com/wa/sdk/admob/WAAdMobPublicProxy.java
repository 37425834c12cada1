package com.wa.sdk.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.wa.sdk.WAConstants;
import com.wa.sdk.admob.model.WAAdMobAdsCallback;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

/**
 * This is a wa common ads interface.
 */
public class WAAdMobPublicProxy {

    /**
     * Only this method initializes components before the lookup; the others look the component up
     * without that step.
     */
    @Deprecated
    public static void setTest(Activity activity, boolean enable) {
        WASdkProperties.getInstance().initComponents(activity);
        WAIAdMob component = waiAd();
        if (component != null) {
            component.setTest(enable);
        }
    }

    /**
     * Use to get ad which belongs to each other store.
     *
     * @param activity activity reference
     * @param parent   the ad container
     */
    public static void bindBannerAd(Activity activity, ViewGroup parent) {
        // When the AdMob module is absent, this call and the other void calls do nothing, and any
        // callback passed in is never invoked.
        WAIAdMob component = waiAd();
        if (component != null) {
            component.bindBannerAd(activity, parent);
        }
    }

    /**
     * Check the inter ad is ready for player.
     *
     * @return to show the inter ad
     */
    public static boolean checkInterstitialAdReady() {
        WAIAdMob component = waiAd();
        if (component != null) {
            return component.checkInterstitialAdReady();
        }
        // A missing module also returns false, so callers cannot tell it apart from an ad that is
        // not ready.
        return false;
    }

    /**
     * Show interstitial ad
     *
     * @param activity reference with activity
     * @param listener callback method to the result
     */
    public static void showInterstitialAd(Activity activity, WAAdMobAdsCallback listener) {
        WAIAdMob component = waiAd();
        if (component != null) {
            component.showInterstitialAd(activity, listener);
        }
    }

    /**
     * Check if AppOpen ready
     *
     * @return does app open ad ready
     */
    public static boolean checkAppOpenAdReady() {
        WAIAdMob component = waiAd();
        if (component != null) {
            return component.checkAppOpenAdReady();
        }
        return false;
    }

    /**
     * Use to show app open ad which belongs to each other store.
     *
     * @param activity reference with activity
     * @param listener callback method to the result
     */
    public static void showAppOpenAd(Activity activity, WAAdMobAdsCallback listener) {
        WAIAdMob component = waiAd();
        if (component != null) {
            component.showAppOpenAd(activity, listener);
        }
    }

    /**
     * Is used to show rewarded video ad which belongs to each other store.
     *
     * @param activity reference with activity
     * @param adName   每个广告id的别名，用于分别拉取不同id的广告对象
     * @param listener callback method to the result
     */
    public static void showRewardedAd(Activity activity, String adName, String placement, WAAdMobAdsCallback listener) {
        WAIAdMob component = waiAd();
        if (component != null) {
            // From this entry point the fifth argument is always null.
            component.showRewardedAd(activity, adName, placement, listener, null);
        }
    }

    /**
     * Check if ump options ready
     *
     * @return if ump options ready
     */
    public static boolean checkUmpOptions() {
        WAIAdMob component = waiAd();
        if (component != null) {
            return component.checkUmpOptions();
        }
        // False means either that the options are not ready or that the module is missing.
        return false;
    }

    /**
     * Show ump options's form
     *
     * @param activity the host activity
     * @param callback callback method to the result
     */
    public static void showUmpOptions(Activity activity, WACallback callback) {
        WAIAdMob component = waiAd();
        if (component != null) {
            component.showUmpOptions(activity, callback);
        }
    }

    /**
     * Add listener, when ump init complete.
     *
     * @param listener the ump listener
     */
    public static void addUmpInitCallback(WACallback listener) {
        WAIAdMob component = waiAd();
        if (component != null) {
            component.addUmpInitCallback(listener);
        }
    }

    /**
     * Query AppOpen is open.
     *
     * @return result is open.
     */
    public static boolean isOpenAppOpenAd() {
        WAIAdMob component = waiAd();
        if (component == null) {
            return false;
        }
        // Ad kinds are passed by number: 1 is app open, 2 banner, 3 interstitial and 4 rewarded.
        // All kinds except rewarded pass an empty name.
        return component.isOpenAds(1, "");
    }

    /**
     * Query Banner is open.
     *
     * @return result is open.
     */
    public static boolean isOpenBannerAd() {
        WAIAdMob component = waiAd();
        if (component == null) {
            return false;
        }
        return component.isOpenAds(2, "");
    }

    /**
     * Query Interstitial is open.
     *
     * @return result is open.
     */
    public static boolean isOpenInterstitialAd() {
        WAIAdMob component = waiAd();
        if (component == null) {
            return false;
        }
        return component.isOpenAds(3, "");
    }

    /**
     * Query Rewarded video is open.
     *
     * @return result is open.
     */
    public static boolean isOpenRewardedWithAdName(String adName) {
        WAIAdMob component = waiAd();
        if (component == null) {
            return false;
        }
        // adName is passed through as given, with no null or empty check here.
        return component.isOpenAds(4, adName);
    }

    /**
     * Query AppOpen is open with loading callback.
     *
     * @param callback is open.
     */
    public static void isOpenAppOpenAdWithCallback(WACallback<Boolean> callback) {
        WAIAdMob component = waiAd();
        if (component != null) {
            // The last argument is always 0 here; without the module the callback never fires.
            component.isOpenAdsWithCallback(1, "", callback, 0);
        }
    }

    /**
     * Query Banner is open with loading callback.
     *
     * @param callback is open.
     */
    public static void isOpenBannerAdWithCallback(WACallback<Boolean> callback) {
        WAIAdMob component = waiAd();
        if (component != null) {
            component.isOpenAdsWithCallback(2, "", callback, 0);
        }
    }

    /**
     * Query Interstitial is open with loading callback.
     *
     * @param callback is open.
     */
    public static void isOpenInterstitialAdWithCallback(WACallback<Boolean> callback) {
        WAIAdMob component = waiAd();
        if (component != null) {
            component.isOpenAdsWithCallback(3, "", callback, 0);
        }
    }

    /**
     * Query Rewarded video is open with loading callback.
     *
     * @param callback is open.
     */
    public static void isOpenRewardedWithAdNameCallback(String adName, WACallback<Boolean> callback) {
        WAIAdMob component = waiAd();
        if (component != null) {
            component.isOpenAdsWithCallback(4, adName, callback, 0);
        }
    }

    /**
     * Creates the component anew on every call; nothing is cached here.
     */
    private static WAIAdMob waiAd() {
        // The cast throws ClassCastException if the factory returns something that is not a
        // WAIAdMob.
        WAIAdMob component = (WAIAdMob) WAComponentFactory.createComponent(WAConstants.CHANNEL_ADMOB, WAConstants.MODULE_AD);
        if (component == null) {
            // Stack index 3 names the right method only while waiAd is called directly from a
            // public method; adding another helper in between would log the wrong name.
            LogUtil.e(WAConstants.TAG, "admob module dose not supported call by method: " + Thread.currentThread().getStackTrace()[3].getMethodName() + ", please implementation 'wa-sdk-admob'.");
        }
        return component;
    }
}
