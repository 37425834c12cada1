/*
 * Builds a fresh adaptive banner for a container and loads it. The width comes from the container,
 * or from the screen when the container has not been laid out yet, converted to dp. Older AdView
 * children are destroyed and every child is removed before the new view goes in. The success event
 * is tracked once the banner is bound, before the ad has loaded.
 */
package com.wa.sdk.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wa.sdk.common.utils.LogUtil;

public class BannerAdManager extends BaseAdManager {

    public void showBanner(Activity activity, ViewGroup viewGroup) {
        if (!isEnabled()) {
            LogUtil.e(AdConstants.TAG,"BannerAd Not Enable.");
            return;
        }
        final AdView adView = new AdView(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = viewGroup.getWidth();
        if (adWidthPixels == 0.0f) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }
        // Converts pixels to dp for the adaptive size; for example, 1080 px at density 2.75 gives
        // 392 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);
        adView.setAdSize(AdSize.getLargeAnchoredAdaptiveBannerAdSize(activity, adWidth));
        adView.setAdUnitId(getAdUnitId());
        // Destroying old AdView children releases their resources before removeAllViews detaches
        // them; non-ad children are removed too.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof AdView) {
                ((AdView) viewGroup.getChildAt(i)).destroy();
            }
        }
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
        adView.loadAd(getAdRequest());
        LogUtil.d(AdConstants.TAG, "BannerAd bind success.");
        AdEventTracker.trackAdShowSuccess(2,"");
    }
}
