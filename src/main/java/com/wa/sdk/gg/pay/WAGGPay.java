/*
 * Adapts the generic WAIPay contract to Google billing by forwarding each call to the GoogleIab
 * singleton, which owns the connection, the configured pay channels and the product data. Because
 * every instance shares that singleton, state set through one WAGGPay is visible to all.
 */
package com.wa.sdk.gg.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.google.GoogleIab;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.List;
import java.util.Map;

public class WAGGPay extends WAIPay {

    @Override
    public void initialize(Context context, WACallback<WAResult> callback) {
        GoogleIab.getInstance().init(context, callback);
    }

    @Override
    public boolean fetchProductInformationForIds(List<WASdkPayChannel> storesList) {
        // The boolean result comes straight from setPayChannels and reports whether the channel
        // list was accepted.
        return GoogleIab.getInstance().setPayChannels(storesList);
    }

    @Override
    public void queryChannelProduct(WACallback<Map<String, WAChannelProduct>> callback) {
        GoogleIab.getInstance().fetchProducts(callback);
    }

    /**
     * The callback is never invoked here, so a caller waiting on it for the Google channel gets no
     * answer.
     */
    @Override
    public void queryInventory(WACallback<WASkuResult> callback) {
        // do nothing
    }

    @Override
    public void pay(Activity activity, String serverOrderNum, String channelProductId, WACallback<WAPurchaseResult> callback) {
        GoogleIab.getInstance().purchase(activity, serverOrderNum, channelProductId, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return GoogleIab.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        return GoogleIab.getInstance().isGooglePlayServicesAvailable(context);
    }

    @Override
    public void onDestroy() {
        // Disconnects the shared GoogleIab instance, which affects any other holder of
        // GoogleIab.getInstance(), not just this adapter.
        GoogleIab.getInstance().disconnect();
    }
}
