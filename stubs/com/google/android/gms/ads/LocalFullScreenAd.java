// Stand-in helper for Google Mobile Ads (play-services-ads): the shared part of the local app open, interstitial and rewarded ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * A loaded full-screen ad that plays nothing. Loads finish at once (failing offline), and show()
 * reports the ad as shown, seen, rewarded (for rewarded ads) and closed, each on the main looper
 * like the real SDK. An ad shows once; a second show fails with code 1.
 */
public abstract class LocalFullScreenAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Answers a load on the main looper: an empty unit id fails as an invalid request (code 1),
     * a device without an active network as a network error (code 2); else the given ad loads.
     */
    @SuppressWarnings("deprecation")
    protected static <AdT> void deliverLoad(Context context, String adUnitId, final AdLoadCallback<AdT> callback, final AdT ad) {
        final boolean valid = !TextUtils.isEmpty(adUnitId);
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        MAIN.post(() -> {
            if (!valid) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id.", AdError.DOMAIN));
            } else if (!online) {
                callback.onAdFailedToLoad(new LoadAdError(2, "Network error: no active network.", AdError.DOMAIN));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    /**
     * Plays the ad: the callbacks run in the order a viewer would cause them, onReward (may be
     * null) between the impression and the dismissal.
     */
    protected void present(Activity activity, final Runnable onReward) {
        final boolean reused = shown;
        shown = true;
        MAIN.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (reused) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", AdError.DOMAIN));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onReward != null) {
                onReward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
