/*
 * Fills the JSON payload of a JsBridge callback tagged 1004 with a "count" field: the Integer data
 * on success, and -1 on error or cancel.
 */
package com.wa.sdk.wa;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdCountPayload extends JsonCallback {

    public AdCountPayload(JsBridge jsBridge) {
        super(jsBridge, 1004);
    }

    @Override
    public void onSuccessData(Object data, JSONObject data1) throws JSONException {

        // data must be an Integer; any other type throws ClassCastException, and null throws
        // NullPointerException.
        data1.put("count", ((Integer) data).intValue());
    }

    @Override
    public void onErrorData(JSONObject data) throws JSONException {
        data.put("count", -1);
    }

    @Override
    public void onCancelData(JSONObject data) throws JSONException {
        data.put("count", -1);
    }
}
