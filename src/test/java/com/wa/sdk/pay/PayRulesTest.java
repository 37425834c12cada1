package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.calnefen.core.CalneFen;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.wa.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The rules the pay jobs rest on: no pay before login, an order the server can't create, a purchase made for another order, a paid report that can't reach it, a recovered purchase's price, a cached report read back. */
public class PayRulesTest extends PayHost {

    @Test
    public void aPayBeforeLoginIsRefusedWithoutAnOrder() {
        until(() -> results.contains("initialize:200:null"));
        CalneFen.User.logout(game); // the SDK's session outlives a test
        String before = backend.WaPay.lastOrder();
        assertEquals("[pay:error:-202:Not loginAccount!]", pay("gem_1"));
        assertEquals(before, backend.WaPay.lastOrder());
    }

    @Test
    public void orderCreationFailingEndsThePayWithoutAPurchase() {
        guestInGame();
        BillingClient.setTestPurchase("gem_1", Purchase.PurchaseState.PURCHASED);
        WAPayProxy.queryInventory(wa("inventory")); // products cached before the server goes
        until(() -> !results.isEmpty());
        server.stop(0);
        results.clear();
        CalneFen.User.pay(game, "gem_1", "order_1", record("pay"));
        until(() -> !results.isEmpty());
        assertTrue(results.toString(), results.get(0).startsWith("pay:error:"));
    }

    @Test
    public void aPurchaseForAnotherOrderEndsTheNewPayAndIsReportedForItsOwn() {
        guestInGame();
        String first = payPending("gem_1");
        assertEquals("[pay:error:-505:You have owned this sku and unconsumed, please try again later]", pay("gem_1"));
        assertEquals(first, backend.WaPay.lastOrder()); // no order for the new pay
        assertEquals(0, backend.WaPay.status(first)); // reported, but the store's purchase is still pending
    }

    @Test
    public void aPaidReportWithoutNetworkIsRetriedWhenTheNetworkComesBack() {
        guestInGame();
        BillingClient.setTestPurchase("gem_1", Purchase.PurchaseState.PURCHASED);
        network(false);
        assertTrue(pay("gem_1"), results.get(0).startsWith("pay:200:")); // paid at the store, reported later
        String order = orderId();
        assertEquals(0, backend.WaPay.status(order));
        network(true);
        until(() -> backend.WaPay.status(order) == 1);
        assertEquals(1, backend.WaPay.status(order));
    }

    @Test
    public void aPendingPurchaseCompletedLaterIsTrackedWithItsProductsPrice() {
        guestInGame();
        BillingClient.addTestProduct("gem_pack", "Gem pack", "Gem pack", 4990000, "USD");
        BillingClient.setTestPurchase("gem_pack", Purchase.PurchaseState.PENDING);
        CalneFen.User.pay(game, "gem_pack", "order_2", record("pay"));
        until(() -> dialog() != null && text().contains("GOOGLE"));
        ((android.view.ViewGroup) dialog().findViewById(R.id.wa_sdk_rv_pay_form)).getChildAt(0).performClick();
        launched("gem_pack"); // the store's flow ends pending
        BillingClient.completePendingPurchase("gem_pack");
        CalneFen.initialize(game, record("initialize")); // no paid report of it is cached: its order is rebuilt from the purchase
        until(() -> ShadowLog.getLogsForTag("AppEvents").stream().anyMatch(l -> l.msg.contains("ghw_payment")));
        String event = ShadowLog.getLogsForTag("AppEvents").stream().filter(l -> l.msg.contains("ghw_payment")).findFirst().get().msg;
        assertTrue(event, event.contains("currencyAmount=4.98999977") && event.contains("currencyType=USD"));
    }

    @Test
    public void aCachedReportReadBackKeepsTheDefaultsOfFieldsItLacksAndTakesExtras() {
        WAPayReportBean cached = WAPayReportBean.fromJSON("{\"orderId\":\"WA100001\",\"platform\":\"GOOGLE\"}");
        assertEquals("WA100001", cached.getOrderId());
        assertEquals("-1", cached.getUserId());
        cached.putExtra("retry", 1);
        assertEquals(1, cached.getExtra("retry"));
    }
}
