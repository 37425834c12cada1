/*
 * When run, asks the core to fetch deferred app link data for the stored context. The result is
 * reported through a FacebookLinkCallback that holds this runnable, and with it the tracker.
 */
package com.wa.sdk.wa;

import android.content.Context;

import com.wa.sdk.core.WAICore;

public final class DeferredDeepLinkRunnable implements Runnable {

    public final CampaignTracker tracker;
    public final WAICore core;
    public final Context context;

    public DeferredDeepLinkRunnable(CampaignTracker t, WAICore core, Context context) {
        this.tracker = t;
        this.core = core;
        this.context = context;
    }

    @Override
    public void run() {
        core.fetchDeferredAppLinkData(context, new FacebookLinkCallback(this));
    }
}
