/*
 * Handles the result of a Facebook deep-link lookup. A non-empty link becomes campaign parameters,
 * which a CampaignReportTask reports on the shared executor. An empty link, a cancel or an error
 * instead calls clearBlocked for the Facebook install source on the runnable's tracker.
 */
package com.wa.sdk.wa;

import android.content.Context;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

import java.util.HashMap;

public final class FacebookLinkCallback implements WACallback<String> {

    public final DeferredDeepLinkRunnable runnable;

    public FacebookLinkCallback(DeferredDeepLinkRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onSuccess(int code, String msg, String data) {
        if (StringUtil.isEmpty(data)) {
            // Null is folded to the empty string so the log line below prints an empty link rather
            // than "null"; both cases then take the clearBlocked branch.
            data = "";
        }
        LogUtil.i(Constants.TAG, "WACampaignHelper--App link url: " + data);
        if (!StringUtil.isEmpty(data)) {
            CampaignTracker tracker = runnable.tracker;
            Context context = runnable.context;
            InstallSource source = InstallSource.FACEBOOK;
            HashMap params = tracker.buildCampaignParams(context, source, data);
            WAExecutor.getInstance().addExecTask(new CampaignReportTask(tracker, params, context, source, 0));
            return;
        }
        runnable.tracker.clearBlocked(InstallSource.FACEBOOK);
    }

    @Override
    public final void onCancel() {
        runnable.tracker.clearBlocked(InstallSource.FACEBOOK);
    }

    @Override
    public final void onError(int code, String msg, String data, Throwable e) {
        runnable.tracker.clearBlocked(InstallSource.FACEBOOK);
        LogUtil.i(Constants.TAG, "WACampaignHelper--Get facebook deep link error: " + msg);
    }

}
