/*
 * Runs each pay path of the GOOGLE plugin against the test store and the local WaPay backend,
 * after a guest login. A test sets the store's next purchase state, starts a pay, then reads both
 * the game's callback strings and the order status the backend records. In these tests, 0 is an
 * order not yet reported paid, 1 is a reported paid order and 3 is a cancelled one. A product the
 * store never listed sends the pay through the pay form dialog, where the user picks a channel.
 */
package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.calnefen.core.CalneFen;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;

import org.junit.Test;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** CalneFen.User.pay and WAPayProxy on the GOOGLE plugin. */
public class PayJobsTest extends PayHost {

    @Test
    public void payWithGoogleIsPaidReportedAndConsumed() {
        guestInGame();
        BillingClient.setTestPurchase("gem_1", Purchase.PurchaseState.PURCHASED);
        // The price is in micros, as added in PayHost: 990000 is 0.99 USD. The orderId is the WA
        // order created for this pay.
        assertTrue(pay("gem_1"), results.get(0).matches("pay:200:\\{platform='WPAY', sdkProductId='gem_1', extInfo='order_1', orderId='WA\\d+', currency='USD', price=990000}"));
        String order = orderId();
        until(() -> backend.WaPay.status(order) == 1);
        WAUserProxy.login(game, "GUEST", wa("login"), null); // a login consumes the paid purchases on the server
        // The second pay below succeeds only once this purchase is consumed; an owned, unconsumed
        // sku ends with -505.
        until(() -> backend.WaPay.consumed(order));
        BillingClient.setTestPurchase("gem_1", Purchase.PurchaseState.PURCHASED);
        settle(2000);
        assertTrue(pay("gem_1"), results.get(0).startsWith("pay:200:")); // no longer owned: bought again
    }

    @Test
    public void pendingPurchaseIsReportedAtTheNextStart() {
        guestInGame();
        String order = payPending("gem_1");
        // A pending purchase gives the game no callback and leaves its order at 0.
        assertEquals(List.of(), results);
        assertEquals(0, backend.WaPay.status(order));
        BillingClient.completePendingPurchase("gem_1");
        // Completing the purchase at the store reports nothing by itself; the next initialize
        // finds it and reports the order paid.
        CalneFen.initialize(game, record("initialize"));
        until(() -> backend.WaPay.status(order) == 1);
        assertEquals(1, backend.WaPay.status(order));
    }

    @Test
    public void payOutcomesGiveTheCodesOwnResults() {
        guestInGame();
        assertEquals("[pay:cancel]", pay("gem_1")); // unpaid: the order is reported cancelled
        assertEquals(3, backend.WaPay.status(backend.WaPay.lastOrder()));
        settle(1100);
        results.clear();
        // The store never listed gem_pack, so this pay opens the pay form instead.
        CalneFen.User.pay(game, "gem_pack", "order_2", record("pay"));
        until(() -> dialog() != null);
        dialog().findViewById(R.id.wa_sdk_ghgp_back).performClick(); // the pay form closed
        settle(50);
        assertEquals("[pay:cancel]", results.toString());
        // With billing unavailable, the pay fails at once with -305.
        BillingClient.setTestBillingUnavailable(true);
        settle(2000);
        assertEquals("[pay:error:-305:Pay error, google billing service unavailable]", pay("gem_1"));
    }

    @Test
    public void payFormLetsTheUserChooseAChannelTheStoreNeverListed() {
        guestInGame();
        CalneFen.User.pay(game, "gem_pack", "order_2", record("pay"));
        until(() -> dialog() != null && text().contains("WA_SANDBOX"));
        assertEquals("GOOGLE\nWA_SANDBOX\n", text());
        android.view.ViewGroup form = dialog().findViewById(R.id.wa_sdk_rv_pay_form);
        // Choosing GOOGLE for gem_pack fails with 400, as the store has no such product.
        form.getChildAt(0).performClick(); // GOOGLE
        settle(50);
        until(() -> !results.isEmpty());
        assertEquals("[pay:error:400:query google product failed：(0)]", results.toString());
    }

    @Test
    public void sandboxPaysWhereThePayFormOffersIt() {
        guestInGame();
        CalneFen.User.pay(game, "gem_pack", "order_3", record("pay"));
        until(() -> dialog() != null && text().contains("WA_SANDBOX"));
        ((android.view.ViewGroup) dialog().findViewById(R.id.wa_sdk_rv_pay_form)).getChildAt(1).performClick();
        until(() -> !results.isEmpty());
        assertTrue(results.toString(), results.get(0).startsWith("pay:200:{platform='WPAY', sdkProductId='gem_pack', extInfo='order_3'"));
        // The sandbox channel leaves its order at status 1.
        assertEquals(1, backend.WaPay.status(backend.WaPay.lastOrder()));
    }

    @Test
    public void payProxyServiceInventoryChannelsAndDestroy() {
        guestInGame();
        // Stays false until a package named com.google.android.gms is installed in the shadow
        // package manager.
        assertFalse(WAPayProxy.isPayServiceAvailable(game)); // no Play services here
        android.content.pm.PackageInfo services = new android.content.pm.PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(services);
        assertTrue(WAPayProxy.isPayServiceAvailable(game));
        WAPayProxy.entryPayInit(game, null); // no pay component takes it
        WAPayProxy.initialize(game, wa("init"));
        WAPayProxy.queryInventory(wa("inventory"));
        WAPayProxy.queryChannelBalance("GOOGLE", wa("balance"));
        WAPayProxy.queryChannelProduct("GOOGLE", wa("products"));
        // The results are read by index in call order: init, inventory, balance, products.
        until(() -> results.size() == 4);
        assertTrue(results.toString(), results.get(0).startsWith("init:200"));
        assertTrue(results.get(1), results.get(1).contains("sku='gem_pack'") && results.get(1).contains("sku='gem_1'"));
        // Channel balance is not supported on GOOGLE, so it errors with -102 and returns no data.
        assertEquals("balance:error:-102:Pay api not supported: query channel balance", results.get(2));
        assertTrue(results.get(3), results.get(3).startsWith("products:200:{gem_1=WAChannelProduct{sku='gem_1', channel='GOOGLE'"));
        CalneFen.User.pay(game, "gem_pack", "order_2", record("pay"));
        until(() -> dialog() != null);
        WAPayProxy.onDestroy(); // closes the pay form
        settle(50);
        assertEquals(null, dialog());
    }
}
