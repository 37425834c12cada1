/*
 * Shared state and defaults for the ad managers: application context, unit id, and one AdRequest
 * built at construction and reused for every load. A manager counts as enabled only with a
 * non-empty unit id, which is how an unconfigured type is switched off. Subclasses may override
 * the cache and request timeouts, and DelegatingFullScreenCallback forwards full-screen events to
 * an optional caller callback while adding logging.
 */
package com.wa.sdk.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.wa.sdk.common.utils.LogUtil;

public abstract class BaseAdManager {

    private Context context;
    private String adUnitId;
    private final AdRequest adRequest;

    /**
     * getRequestTimeout is called from this constructor, so an override runs before subclass
     * fields are initialized and must not depend on them.
     */
    public BaseAdManager() {
        adRequest = new AdRequest.Builder()
                .setHttpTimeoutMillis(getRequestTimeout())
                .build();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        warnIfTestAdUnit(adUnitId);
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    protected Context getContext() {
        return this.context;
    }

    protected boolean isEnabled() {
        return !TextUtils.isEmpty(this.adUnitId);
    }

    /**
     * Only logs; the id is still used. The check goes by concrete class so each manager compares
     * against the test id for its own format.
     */
    private void warnIfTestAdUnit(String adUnitId) {
        if (this instanceof AppOpenAdManager) {
            if ("ca-app-pub-3940256099942544/9257395921".equals(adUnitId)) {
                LogUtil.w(AdConstants.TAG, "AppOpen Ad use test adUnitId");
            }
        } else if (this instanceof BannerAdManager) {
            if ("ca-app-pub-3940256099942544/9214589741".equals(adUnitId)) {
                LogUtil.w(AdConstants.TAG, "Banner Ad use test adUnitId");
            }
        } else if (this instanceof InterstitialAdManager) {
            if ("ca-app-pub-3940256099942544/1033173712".equals(adUnitId)) {
                LogUtil.w(AdConstants.TAG, "Interstitial Ad use test adUnitId");
            }
        } else if (this instanceof RewardedAdWrapper) {
            if ("ca-app-pub-3940256099942544/5224354917".equals(adUnitId)) {
                RewardedAdWrapper adWrapper = (RewardedAdWrapper) this;
                LogUtil.w(AdConstants.TAG, "Rewarded Ad(" + adWrapper.getAdName() + ") use test adUnitId");
            }
        }
    }

    public AdRequest getAdRequest() {
        return this.adRequest;
    }

    /**
     * Age limit in ms for a cached full-screen ad; 3600000 ms is one hour.
     */
    protected int getCacheTimeout() {
        return 3600000; // 1 hour.
    }

    /**
     * Passed to the AdRequest as its HTTP timeout: 30000 ms, or 30 seconds.
     */
    protected int getRequestTimeout() {
        return 30000;
    }

    /**
     * The caller's callback may be null, so each forwarded event checks it first; subclasses
     * supply the ad type name used in log lines.
     */
    protected abstract static class DelegatingFullScreenCallback extends FullScreenContentCallback {

        private final FullScreenContentCallback delegate;

        protected DelegatingFullScreenCallback(FullScreenContentCallback callback) {
            delegate = callback;
        }

        abstract String getAdTypeName();

        @Override
        public void onAdClicked() {
            if (delegate != null) {
                delegate.onAdClicked();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            if (delegate != null) {
                delegate.onAdDismissedFullScreenContent();
            }
        }

        /**
         * The caller is told before logging; adError must not be null, since its code, message and
         * cause are read.
         */
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (delegate != null) {
                delegate.onAdFailedToShowFullScreenContent(adError);
            }
            LogUtil.e(AdConstants.TAG, getAdTypeName()
                    + " show failed, "
                    + "Code: " + adError.getCode()
                    + ", Message: " + adError.getMessage()
                    + ", Cause:" + adError.getCause()
            );
        }

        @Override
        public void onAdImpression() {
            if (delegate != null) {
                delegate.onAdImpression();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (delegate != null) {
                delegate.onAdShowedFullScreenContent();
            }
            LogUtil.d(AdConstants.TAG, getAdTypeName() + " show success.");
        }
    }
}
