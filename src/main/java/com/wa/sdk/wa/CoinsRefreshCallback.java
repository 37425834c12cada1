/*
 * Handles a coins reply that has no caller callback, so errors and empty replies are only logged
 * and nothing is reported back. It uses CoinsManager's silentRequestLock and silentRequesting, not
 * the explicit request's lock and flag.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;

import org.json.JSONObject;

/**
 * Answer of the silent coins info request. The in-progress flag is cleared on every outcome. A
 * success updates the cached coins state, unless another user has logged in meanwhile.
 */
public final class CoinsRefreshCallback implements WACallback<WAResult<JSONObject>> {

    public final CoinsManager manager;
    public final String userId;

    public CoinsRefreshCallback(CoinsManager manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public void onSuccess(int code, String message, WAResult<JSONObject> result) {
        // finish runs before any early return, so an empty or dropped reply still lets a new
        // silent request start.
        finish();
        JSONObject data = result != null ? result.getData() : null;
        if (data == null) {
            LogUtil.w(Constants.TAG, "WASdkCoins", "requestCoinsInfoSilent: empty response");
            return;
        }
        // userId is the id given at construction, so a late reply for an earlier user is
        // discarded.
        if (!userId.equals(WASdkProperties.getInstance().getUserId())) {
            LogUtil.w(Constants.TAG, "WASdkCoins", "requestCoinsInfoSilent: user changed, result dropped");
            return;
        }
        // Missing fields default to zero, so a reply without coinsAmount stores an amount of 0.
        CoinsManager.updateCoinsInfo(manager, userId,
                data.optInt("isPaidUser", 0),
                data.optInt("hasCoinsAccount", 0),
                data.optLong("coinsAmount", 0L));
    }

    @Override
    public void onError(int code, String message, WAResult<JSONObject> result, Throwable throwable) {
        finish();
        LogUtil.w(Constants.TAG, "WASdkCoins", "requestCoinsInfoSilent error(" + code + "): " + message);
    }

    @Override
    public void onCancel() {
        finish();
    }

    private void finish() {
        // The flag is written under silentRequestLock, so it is ordered with other code
        // synchronized on that lock.
        synchronized (manager.silentRequestLock) {
            manager.silentRequesting = false;
        }
    }
}
