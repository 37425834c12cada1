package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAChannelBalance;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A PAY component, reached through WAPayProxy. Calls a channel doesn't serve answer as
 * WAPayProxy answers for a missing component. The WINGA one also creates the WA orders and
 * reports the payments of the other channels to the WA server.
 */
public abstract class WAIPay {

    public abstract void initialize(Context context, WACallback<WAResult> callback);

    public abstract boolean isPayServiceAvailable(Context context);

    public abstract void queryInventory(WACallback<WASkuResult> callback);

    public abstract void pay(Activity activity, String channelPlaf, String jsonOrder,
                             WACallback<WAPurchaseResult> callback);

    public abstract void onDestroy();

    /**
     * @return true when this component handled the result of an activity it started
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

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

    /**
     * Pays through the channel's own UI (pay method 2 of the WA pay form).
     */
    public void payUI(Activity activity, WASdkPayChannel payChannel, WACallback<WAPurchaseResult> callback) {
        if (callback != null) {
            callback.onError(-102, "Pay api not supported ui pay", null, null);
        }
    }

    /**
     * Hands the channel the channel products of the WA product list, so it can load their store
     * details.
     *
     * @return whether the channel took them
     */
    public boolean fetchProductInformationForIds(List<WASdkPayChannel> payChannels) {
        return false;
    }

    /**
     * Logs one step of a channel's payment flow.
     */
    public void payLog(String channel, String step, String message) {
    }

    /**
     * Creates a WA order for a channel product.
     *
     * @param amountMicros the channel's price in micros
     * @param extInfo      the game's extInfo for the order
     * @param sdkExtInfo   the channel's own extra data
     */
    public void createOrder(String channel, String productId, long amountMicros, String currency,
                            String extInfo, String sdkExtInfo, WACallback<WAPayOrderResult> callback) {
        if (callback != null) {
            callback.onError(-102, "Pay api not supported: create order", null, null);
        }
    }

    /**
     * Reports a channel's payment to the WA server.
     *
     * @param retry whether a failed report is kept and retried
     */
    public void reportPurchaseResult(WAPayReportBean reportBean, boolean retry,
                                     WACallback<WAPayReportResult> callback) {
        if (callback != null) {
            callback.onError(-102, "Pay api not supported: report purchase", null, null);
        }
    }

    public void registerReportPurchaseObserver(WAPayReportObserver observer) {
    }

    public void unregisterReportPurchaseObserver(WAPayReportObserver observer) {
    }

    public void initializePayReporter(Context context) {
    }

    /**
     * @return the payment reports still waiting to reach the WA server, by WA order id
     */
    public Map<String, WAPayReportBean> getPayReporterMemoryCache() {
        return Collections.emptyMap();
    }

    /**
     * Schedules the delayed report of the orders paid outside the SDK's own flow.
     */
    public void queryReportOutsideOrderDelay() {
    }
}
