package com.wa.sdk.track;

import android.content.Context;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

/**
 * Static facade over the track components, registered under the "TRA" module. Every call looks
 * them up through WAComponentFactory at call time; this class holds no state.
 */
public final class WATrackProxy {

    /**
     * Hands the event to every registered track component. Components that can't be created are
     * skipped; a component the event disables for its channel still gets it and decides itself
     * (see WAEvent.isChannelEnabled).
     */
    public static void trackEvent(Context context, WAEvent event) {
        if (event == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Track event failed: event is null");
            return;
        }
        for (String plaf : WASdkProperties.getInstance().getComponentsByModule("TRA").keySet()) {
            WAITrack track = (WAITrack) WAComponentFactory.createComponent(plaf, "TRA");
            if (track != null) {
                track.trackEvent(context, event);
            }
        }
    }
}
