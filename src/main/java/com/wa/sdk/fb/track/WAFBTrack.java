/*
 * Routes each analytics event from the SDK's tracking interface to the shared FbTracker singleton,
 * with the context and event passed on unchanged.
 */
package com.wa.sdk.fb.track;

import android.content.Context;

import com.wa.sdk.fb.FbTracker;
import com.wa.sdk.track.WAITrack;
import com.wa.sdk.track.model.WAEvent;

public class WAFBTrack extends WAITrack {

    @Override
    public void trackEvent(Context context, WAEvent event) {
        FbTracker.getInstance().trackEvent(context, event);
    }
}
