package com.wa.sdk.admob;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAICore;

/**
 * The CORE component of channel ADMOB, started by WACoreProxy once the online parameters load:
 * gathers UMP consent, then, where ads may be requested, starts AdMobApi (Mobile Ads and the ad
 * config).
 */
public class WAAdMobCore extends WAICore {

    @Override
    public void initialize(final Activity activity) {
        ConsentManager.getInstance().gatherConsent(activity, new WACallback<Object>() {
            @Override
            public void onSuccess(int code, String message, Object result) {
                AdMobApi.getInstance().initialize(activity);
            }

            @Override
            public void onError(int code, String message, Object result, Throwable throwable) {
                LogUtil.w(AdConstants.TAG, "UMP", "no ads without consent: " + code + ", " + message);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void setDebugMode(boolean debugMode) {
    }
}
