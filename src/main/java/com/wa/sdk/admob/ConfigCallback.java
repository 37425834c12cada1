/*
 * Handles the reply to the ad config request sent by AdMobApi.fetchAdConfig. On success it reads
 * the data array, writes each entry's unit id into the AdMobApi field for its adType, substituting
 * the test id in test mode, and then calls the listener that builds the managers. On error it
 * schedules another fetch through ConfigRetryHandler with a growing delay. Results arrive as
 * WAResult objects, cast in onSuccess and onError.
 */
package com.wa.sdk.admob;

import android.os.Looper;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigCallback implements WACallback {

    final AdMobApi adMobApi;
    final AdMobApi.ConfigLoadedListener listener;

    ConfigCallback(AdMobApi adMobApi, AdMobApi.ConfigLoadedListener listener) {
        this.adMobApi = adMobApi;
        this.listener = listener;
    }

    /**
     * Rewarded ids are cleared first so a reply replaces the whole set, while the single-id fields
     * keep their old values when a reply has no entry for that type. On a JSON error the fields
     * written so far stay, the listener is not called and no retry is scheduled, so initAds does
     * not run.
     */
    public void onConfigSuccess(int code, String message, WAResult result) {
        JSONObject wModel = (JSONObject) result.getData();
        try {
            JSONArray configs = wModel.getJSONArray("data");
            this.adMobApi.rewardedUnitIds.clear();
            int numConfigs = configs.length();
            for (int configIndex = 0; configIndex < numConfigs; configIndex++) {
                JSONObject config = configs.getJSONObject(configIndex);
                String adName = config.optString("adName");
                String adUnitId = config.optString("adUnitId");
                // Unknown adType values are skipped. A later entry of the same type overwrites an
                // earlier one; for rewarded ads a repeated name keeps the last id.
                switch (config.optInt("adType")) {
                    case 1:
                        if (this.adMobApi.testMode) {
                            adUnitId = "ca-app-pub-3940256099942544/9257395921";
                        }
                        this.adMobApi.appOpenUnitId = adUnitId;
                        break;
                    case 2:
                        if (this.adMobApi.testMode) {
                            adUnitId = "ca-app-pub-3940256099942544/9214589741";
                        }
                        this.adMobApi.bannerUnitId = adUnitId;
                        break;
                    case 3:
                        if (this.adMobApi.testMode) {
                            adUnitId = "ca-app-pub-3940256099942544/1033173712";
                        }
                        this.adMobApi.interstitialUnitId = adUnitId;
                        break;
                    case 4:
                        this.adMobApi.rewardedUnitIds.put(adName, this.adMobApi.testMode
                                ? "ca-app-pub-3940256099942544/5224354917"
                                : adUnitId);
                        break;
                }
            }
            this.listener.onConfigLoaded();

        } catch (JSONException e) {
            LogUtil.e(AdConstants.TAG, "WAAdMobApi", "httpGetAdsConfig ParseError:" + e);
        }
    }

    @Override
    public void onError(int code, String message, Object o, Throwable throwable) {
        onConfigError(code, message, (WAResult) o, throwable);
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        onConfigSuccess(code, message, (WAResult) data);
    }

    // Schedules a retry with a doubling delay, capped at 30 seconds.
    public void onConfigError(int code, String message, WAResult result, Throwable cause) {
        if (this.adMobApi.retryHandler == null) {
            this.adMobApi.retryHandler = new ConfigRetryHandler(this, Looper.getMainLooper());
        }
        // If a retry is already pending, further errors are absorbed without scheduling another
        // one or growing the delay.
        if (this.adMobApi.retryHandler.hasMessages(100)) {
            LogUtil.w(AdConstants.TAG, "WAAdMobApi", "GetAdsConfig request error, but hasMessage... ");
            return;
        }
        LogUtil.w(AdConstants.TAG, "WAAdMobApi", "GetAdsConfig request error, retry delay " + this.adMobApi.retryDelayMs + "ms ... err:" + message);
        this.adMobApi.retryHandler.sendEmptyMessageDelayed(100, this.adMobApi.retryDelayMs);
        // Example: a delay of 16000 becomes 30000 rather than 32000, and stays at 30000 for later
        // errors.
        this.adMobApi.retryDelayMs = Math.min(this.adMobApi.retryDelayMs * 2, 30000L);
    }

    @Override
    public void onCancel() {

    }
}
