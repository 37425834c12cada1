package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.calnefen.core.CalneFen;

import org.junit.Test;

/** CalneFen.User.pay and WAPayProxy on the GOOGLE plugin. */
public class PayJobsTest extends PayHost {

    @Test
    public void payWithGoogleIsPaidReportedAndConsumed() {
        guestInGame();
        BillingClient.addTestProduct("gem_1", "60 gems", "60 gems", 990000, "USD");
        BillingClient.setTestPurchase("gem_1", Purchase.PurchaseState.PURCHASED);
        assertTrue(pay("gem_1"), results.get(0).matches("pay:200:\\{platform='WPAY', sdkProductId='gem_1', extInfo='order_1', orderId='WA\\d+', currency='USD', price=990000}"));
        until(() -> backend.WaPay.status(orderId()) == 1);
        assertEquals(1, backend.WaPay.status(orderId()));
    }

    @Test
    public void payUnpaidGivesTheCodesOwnResult() {
        guestInGame();
        BillingClient.addTestProduct("gem_1", "60 gems", "60 gems", 990000, "USD");
        // the flow ends unpaid (cancelled): the order is reported failed, then the game is told
        assertEquals("[pay:error:400:Purchase failed: success]", pay("gem_1"));
    }

    @Test
    public void payFormLetsTheUserChooseAChannelTheStoreNeverListed() {
        guestInGame();
        BillingClient.addTestProduct("gem_1", "60 gems", "60 gems", 990000, "USD");
        CalneFen.User.pay(game, "gem_pack", "order_2", record("pay"));
        until(() -> dialog() != null && text().contains("WA_SANDBOX"));
        assertEquals("GOOGLE\nWA_SANDBOX\n", text());
        android.view.ViewGroup form = dialog().findViewById(game.getResources().getIdentifier("wa_sdk_rv_pay_form", "id", game.getPackageName()));
        form.getChildAt(0).performClick(); // GOOGLE
        settle(50);
        until(() -> !results.isEmpty());
        assertEquals("[pay:error:400:query google product failed：(0)]", results.toString());
    }

    @Test
    public void payProxyInventoryChannelsAndDestroy() {
        guestInGame();
        assertFalse(WAPayProxy.isPayServiceAvailable(game)); // no Play services here
        WAPayProxy.initialize(game, callback("init"));
        WAPayProxy.queryInventory(callback("inventory"));
        WAPayProxy.queryChannelBalance("GOOGLE", callback("balance"));
        until(() -> results.size() == 3);
        assertTrue(results.toString(), results.get(0).startsWith("init:200"));
        assertTrue(results.get(1), results.get(1).contains("sku='gem_pack'") && results.get(1).contains("sku='gem_1'"));
        assertEquals("balance:error:-102:Pay api not supported: query channel balance", results.get(2));
        WAPayProxy.onDestroy(); // ends the billing connection: a purchase now finds no store
        BillingClient.addTestProduct("gem_1", "60 gems", "60 gems", 990000, "USD");
        assertTrue(pay("gem_1"), results.get(0).startsWith("pay:error:"));
    }
}
