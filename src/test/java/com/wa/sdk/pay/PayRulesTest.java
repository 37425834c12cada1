package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.calnefen.core.CalneFen;

import org.junit.Test;

/** The rules the pay jobs rest on: an order the server can't create, a paid report that can't reach it. */
public class PayRulesTest extends PayHost {

    @Test
    public void orderCreationFailingEndsThePayWithoutAPurchase() {
        guestInGame();
        BillingClient.addTestProduct("gem_1", "60 gems", "60 gems", 990000, "USD");
        BillingClient.setTestPurchase("gem_1", Purchase.PurchaseState.PURCHASED);
        WAPayProxy.queryInventory(callback("inventory")); // products cached before the server goes
        until(() -> !results.isEmpty());
        server.stop(0);
        results.clear();
        CalneFen.User.pay(game, "gem_1", "order_1", record("pay"));
        until(() -> !results.isEmpty());
        assertTrue(results.toString(), results.get(0).startsWith("pay:error:"));
    }
}
