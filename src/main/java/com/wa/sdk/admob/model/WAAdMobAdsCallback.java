package com.wa.sdk.admob.model;

/**
 * Listener for one full-screen ad show (interstitial, app open or rewarded). Every event is
 * optional: the ones not overridden are ignored.
 */
public class WAAdMobAdsCallback {

    /**
     * The ad is on screen.
     */
    public void onAdShowed() {
    }

    /**
     * The ad could not be shown.
     *
     * @param error the reason
     */
    public void onAdFailedToShow(String error) {
    }

    /**
     * The ad was closed.
     */
    public void onAdDismissed() {
    }
}
