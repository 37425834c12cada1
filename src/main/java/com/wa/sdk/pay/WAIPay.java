package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAChannelBalance;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.Map;

/**
 * A PAY component, reached through WAPayProxy. Calls a channel doesn't serve answer as
 * WAPayProxy answers for a missing component.
 */
public abstract class WAIPay {

    public abstract void initialize(Context context, WACallback<WAResult> callback);

    public abstract boolean isPayServiceAvailable(Context context);

    public abstract void queryInventory(WACallback<WASkuResult> callback);

    public abstract void pay(Activity activity, String channelPlaf, String jsonOrder,
                             WACallback<WAPurchaseResult> callback);

    public abstract void onDestroy();

    public void entryPayInit(Activity activity, Intent intent) {
    }

    public void queryChannelBalance(WACallback<WAChannelBalance> callback) {
        if (callback != null) {
            callback.onError(-102, "Pay api not supported: query channel balance", null, null);
        }
    }

    public void queryChannelProduct(WACallback<Map<String, WAChannelProduct>> callback) {
        if (callback != null) {
            callback.onError(404, "Pay api not supported: query channel product", null, null);
        }
    }
}
