package com.wa.sdk.fb.core;

import android.app.Activity;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WAICore;

/**
 * The FACEBOOK CORE component: starts the Facebook SDK and gives the install campaign report
 * (WASdkCore.reportInstallCampaign) the deferred app link the install came with, "" for none.
 */
public class WAFBCore extends WAICore {

    @Override
    public void initialize(Activity activity) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {
    }

    @Override
    public void fetchDeferredAppLinkData(Context context, WACallback<String> callback) {
        AppLinkData.fetchDeferredAppLinkData(context, data -> callback.onSuccess(200, "success",
                data == null || data.getTargetUri() == null ? "" : data.getTargetUri().toString()));
    }
}
