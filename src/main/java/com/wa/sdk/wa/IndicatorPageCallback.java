/*
 * Keeps the CoinsInfoDialog's indicator dots in step with the selected pager page.
 */
package com.wa.sdk.wa;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class IndicatorPageCallback extends ViewPager2.OnPageChangeCallback {

    public final CoinsInfoDialog indicatorHolder;

    public IndicatorPageCallback(CoinsInfoDialog indicatorHolder) {
        this.indicatorHolder = indicatorHolder;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Each child gets the selector background, and only the child at the selected position is
        // marked selected. If there are fewer dots than pages, no dot is selected for the pages
        // past the last dot.
        for (int i = 0; i < indicatorHolder.indicatorLayout.getChildCount(); i++) {
            View child = indicatorHolder.indicatorLayout.getChildAt(i);
            child.setBackgroundResource(R.drawable.wa_sdk_indicator_selector);
            child.setSelected(i == position);
        }
    }
}
