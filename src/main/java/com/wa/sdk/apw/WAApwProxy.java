/*
 * Lets callers show or hide the app-wall entry icon on an Activity. Each call asks
 * WAComponentFactory for the "WAAPW"/"APW" component again, and if none comes back it logs an
 * error and does nothing, so callers need not check module support first.
 */
package com.wa.sdk.apw;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;

public final class WAApwProxy {

    public static void showEntryFlowIcon(@NonNull Activity activity) {
        WAIApw apw = WAComponentFactory.createComponent("WAAPW", "APW");
        if (apw == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "App wall module dose not supported");
            return;
        }
        apw.showEntryFlowIcon(activity);
    }

    public static void hideEntryFlowIcon(@NonNull Activity activity) {
        WAIApw apw = WAComponentFactory.createComponent("WAAPW", "APW");
        if (apw == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "App wall module dose not supported");
            return;
        }
        apw.hideEntryFlowIcon(activity);
    }
}
