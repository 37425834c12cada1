/*
 * Turns a raw pass-platform reply into a WAPassPlatformInfo for the wrapped callback. Success
 * reads the reply's getData() as a JSON object and copies four fields. An error sends an empty
 * info object with the original code, message and exception. Cancel passes through, and a null
 * callback makes each case a no-op.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAPassPlatformInfo;

import org.json.JSONObject;

public final class PassPlatformCallback implements WACallback {
    public final WACallback callback;

    public PassPlatformCallback(WACallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        // data must be a WAResult whose getData() is a non-null JSONObject. Any other value throws
        // before the callback is reached.
        JSONObject jsonObject = (JSONObject) ((WAResult) data).getData();
        jsonObject.optString("passPlatform");
        // Each missing field falls back to 0. For example, {"passStatus":1} yields status 1 and 0
        // for subscription, expiry timestamp and expiry days.
        int passStatus = jsonObject.optInt("passStatus", 0);
        int subscribeStatus = jsonObject.optInt("subscribeStatus", 0);
        long passExpireTimestamp = jsonObject.optLong("passExpireTimestamp", 0);
        int passExpireDays = jsonObject.optInt("passExpireDays", 0);
        WAPassPlatformInfo platformInfo = new WAPassPlatformInfo();
        platformInfo.setPassStatus(passStatus);
        platformInfo.setSubscribeStatus(subscribeStatus);
        platformInfo.setPassExpireTimestamp(passExpireTimestamp);
        platformInfo.setPassExpireDays(passExpireDays);
        if (callback != null) {
            callback.onSuccess(code, message, platformInfo);
        }
    }

    @Override
    public void onError(int code, String message, Object data, Throwable ex) {
        WAResult result = (WAResult) data;
        if (callback != null) {
            callback.onError(code, message, new WAPassPlatformInfo(), ex);
        }
    }
}
