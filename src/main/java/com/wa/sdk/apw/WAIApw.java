package com.wa.sdk.apw;

import android.app.Activity;

/**
 * The app wall component (channel WAAPW, module APW), reached through WAApwProxy.
 */
public abstract class WAIApw {

    /**
     * Shows the floating entry icon of the app wall over the activity.
     */
    public abstract void showEntryFlowIcon(Activity activity);

    /**
     * Removes the floating entry icon from the activity.
     */
    public abstract void hideEntryFlowIcon(Activity activity);
}
