/*
 * Turns a sign result into a floating page URL. On success it reads textSign from the result's
 * JSON data, defaulting to an empty string. It builds the URL with the stored manager and params
 * and hands it to owner.onResult.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class FloatingSignCallback extends WACommCallback {
    public final FloatingWebManager manager;
    public final StringResultCallback owner;
    public final LinkedHashMap params;

    public FloatingSignCallback(FloatingWebManager manager, StringResultCallback owner, LinkedHashMap params) {
        this.manager = manager;
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final void onError(int i, String msg, Object obj, Throwable throwable) {
        // Errors are only logged, so owner.onResult is not called on this path.
        LogUtil.e(Constants.TAG, "FloatingWebManager", "create sign error(" + i + "):" + msg);
    }

    @Override
    public final void onSuccess(int i, String msg, Object obj) {
        final WAResult<JSONObject> result = (WAResult) obj;
        final JSONObject data = result.getData();
        final String sign = data.optString("textSign", "");
        owner.onResult(FloatingWebManager.buildFloatingPageUrl(manager, params, sign));
    }
}
