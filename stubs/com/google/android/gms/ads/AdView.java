// Stand-in for Google Mobile Ads' AdView (play-services-ads), members this project calls only.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner view. loadAd fills it, on the main looper, with a blank view of the banner's size.
 */
public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            removeAllViews();
            View banner = new View(getContext());
            addView(banner, new LayoutParams(adSize.getWidthInPixels(getContext()),
                    adSize.getHeightInPixels(getContext())));
        });
    }

    /** Releases the banner: its content goes, and a load still pending adds none. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
