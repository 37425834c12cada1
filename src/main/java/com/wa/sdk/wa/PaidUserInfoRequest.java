/*
 * Maps a paid-user info response into the JSON object returned through the JS bridge, with a
 * default for each missing numeric field.
 */
package com.wa.sdk.wa;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaidUserInfoRequest extends JsonCallback {
    public PaidUserInfoRequest(JsBridge bridge) {
        super(bridge, 4000);
    }

    @Override
    public final void onSuccessData(Object data, JSONObject output) throws JSONException {
        // The data must be a JSONObject; any other type makes this cast throw.
        JSONObject source = (JSONObject) data;
        // Missing or non-numeric values fall back to 0, so the output always holds isPaidUser,
        // hasCoinsAccount and coinsAmount.
        output.put("isPaidUser", source.optInt("isPaidUser", 0));
        output.put("hasCoinsAccount", source.optInt("hasCoinsAccount", 0));
        output.put("coinsAmount", source.optLong("coinsAmount", 0L));
        // optJSONObject gives null when redeemList is missing or not an object, and org.json's put
        // with a null value removes the key, so the output then has no redeemList.
        output.put("redeemList", source.optJSONObject("redeemList"));
    }
}
