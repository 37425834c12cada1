/*
 * Moves a ViewPager2 forward one page every 3 seconds, wrapping round, by posting itself again
 * each time.
 */
package com.wa.sdk.wa;

import androidx.viewpager2.widget.ViewPager2;

public final class AutoScrollTask implements Runnable {

    public final ViewPager2 pager;
    public final int pageCount;

    public AutoScrollTask(ViewPager2 pager, int pageCount) {
        this.pager = pager;
        this.pageCount = pageCount;
    }

    @Override
    public void run() {
        // Example with pageCount 3: item 2 goes to (2+1)%3 = 0. A pageCount of 0 throws
        // ArithmeticException.
        int nextItem = (pager.getCurrentItem() + 1) % pageCount;
        pager.setCurrentItem(nextItem, true);
        // Posts itself again, so the task keeps running until it is removed with removeCallbacks.
        pager.postDelayed(this, 3000L);
    }
}
