/*
 * Adapts a coins-info WAResult into a JSONObject for a PaidUserInfoRequest. On success it adds the
 * paid, account and amount fields from the owner's current coins info, makes sure "redeemList"
 * holds an object, and always reports code 200 with the content. Cancel and error pass straight
 * through, with the error's extra replaced by null.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class RedeemCodeCallback implements WACallback<WAResult> {
	
	public final CoinsManager owner;
	public final PaidUserInfoRequest callback;
	
	public RedeemCodeCallback(final CoinsManager manager, final PaidUserInfoRequest callback) {
		this.owner = manager;
		this.callback = callback;
	}
	
	@Override
    public void onCancel() {
		this.callback.onCancel();
    }

    @Override
    public void onSuccess(int requestCode, String msg, WAResult result) {
        // The data must be a JSONObject. The added fields are read from the owner's coins info when
        // the response arrives.
        JSONObject content = (JSONObject) result.getData();
        UserCoinsBean coinsInfo = this.owner.getCoinsInfo();
        try {
        	content.put("isPaidUser", coinsInfo.isPaidUser);
            content.put("hasCoinsAccount", coinsInfo.hasCoinsAccount);
            content.put("coinsAmount", coinsInfo.coinsAmount);
            JSONObject redeemItems = content.optJSONObject("redeemList");
            // A missing or non-object redeemList becomes an empty object, so the receiver can
            // always read it as one.
            content.put("redeemList", (redeemItems == null) ? new JSONObject() : redeemItems);
        } catch (JSONException e) {
            // Fields put before the failure stay in the content, and onSuccess is still called.
            LogUtil.e(Constants.TAG, "WASdkCoins", "requestCoinsInfoJs put json error:" + LogUtil.getStackTrace(e));
        }
        this.callback.onSuccess(200, "success", content);
    }

	@Override
    public void onError(int code, String msg, WAResult extra, Throwable t) {
        this.callback.onError(code, msg, null, t);
    }
}
