package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;

import org.json.JSONObject;

/**
 * Answer of an explicit coins info request. The in-progress flag is cleared on every outcome. A
 * success updates the cached coins state and hands a copy of it to the caller's callback.
 */
public final class CoinsBalanceCallback implements WACallback<WAResult<JSONObject>> {

    public final CoinsManager manager;
    public final String userId;
    public final CoinsInfoCallback callback;

    public CoinsBalanceCallback(CoinsManager manager, String userId, CoinsInfoCallback callback) {
        this.manager = manager;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String message, WAResult<JSONObject> result) {
        finish();
        JSONObject data = result != null ? result.getData() : null;
        if (data == null) {
            callback.onError(400, "coins info response is empty", null, null);
            return;
        }
        // A reply for a user who is no longer logged in must not overwrite the new user's state.
        if (!userId.equals(WASdkProperties.getInstance().getUserId())) {
            LogUtil.w(Constants.TAG, "WASdkCoins", "requestCoinsInfo: user changed, result dropped");
            callback.onError(400, "failed, user changed", null, null);
            return;
        }
        CoinsManager.updateCoinsInfo(manager, userId,
                data.optInt("isPaidUser", 0),
                data.optInt("hasCoinsAccount", 0),
                data.optLong("coinsAmount", 0L));
        callback.onSuccess(200, message, manager.getCoinsInfo());
    }

    @Override
    public void onError(int code, String message, WAResult<JSONObject> result, Throwable throwable) {
        finish();
        LogUtil.e(Constants.TAG, "WASdkCoins", "requestCoinsInfo error(" + code + "): " + message);
        callback.onError(code, message, null, throwable);
    }

    @Override
    public void onCancel() {
        finish();
        callback.onCancel();
    }

    private void finish() {
        synchronized (manager.requestLock) {
            manager.requesting = false;
        }
    }
}
