package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.calnefen.GameHost;
import com.calnefen.core.CalneFen;
import com.calnefen.plugin.GoogleSdkPlugin;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.user.WAUserProxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** CalneFen.User.pay and WAPayProxy on the GOOGLE plugin, a guest logged in through the SDK. */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PayJobsTest extends GameHost {

    @Override
    protected UWAbsSdkPlugin plugin() {
        BillingClient.clearTestState();
        // their "pay in progress" flags, cleared on a looper that ends with each test
        com.wa.sdk.wa.PaymentManager.instance = null;
        try {
            java.lang.reflect.Field delay = com.wa.sdk.google.GoogleIab.class.getDeclaredField("orderDelayPending");
            delay.setAccessible(true);
            delay.set(com.wa.sdk.google.GoogleIab.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return new GoogleSdkPlugin(RuntimeEnvironment.getApplication());
    }

    protected void guestInGame() {
        until(() -> results.contains("initialize:200:null"));
        WAUserProxy.login(game, "GUEST", callback("login"), null);
        until(() -> results.stream().anyMatch(r -> r.startsWith("login:")));
        assertTrue(results.toString(), results.get(results.size() - 1).startsWith("login:200"));
        WACoreProxy.setServerId("s1");
        WACoreProxy.setGameUserId("role42");
        results.clear();
    }

    protected WACallback callback(String name) {
        return new WACallback<Object>() {
            @Override
            public void onSuccess(int code, String desc, Object result) {
                results.add(name + ":" + code + ":" + result);
            }

            @Override
            public void onError(int code, String desc, Object result, Throwable e) {
                results.add(name + ":error:" + code + ":" + desc);
            }

            @Override
            public void onCancel() {
                results.add(name + ":cancel");
            }
        };
    }

    private String pay(String productId) {
        settle(1100); // one pay a second
        results.clear();
        CalneFen.User.pay(game, productId, "order_1", record("pay"));
        until(() -> !results.isEmpty());
        return results.toString();
    }

    private String orderId() {
        return results.get(0).replaceAll(".*orderId='([^']*)'.*", "$1");
    }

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
    public void payUnpaidOrWithoutTheStoreProductGivesTheCodesOwnResult() {
        guestInGame();
        assertEquals("[pay:error:400:query google product failed：(0)]", pay("gem_1"));
        BillingClient.addTestProduct("gem_1", "60 gems", "60 gems", 990000, "USD");
        // the flow ends unpaid (cancelled): the order is reported failed, then the game is told
        assertEquals("[pay:error:400:Purchase failed: success]", pay("gem_1"));
    }

    @Test
    public void payFormLetsTheUserChooseAChannel() {
        guestInGame();
        BillingClient.addTestProduct("gem_pack", "Gem pack", "Gem pack", 4990000, "USD");
        CalneFen.User.pay(game, "gem_pack", "order_2", record("pay"));
        until(() -> dialog() != null && text().contains("WA_SANDBOX"));
        assertEquals("GOOGLE\nWA_SANDBOX\n", text());
        android.view.ViewGroup form = dialog().findViewById(game.getResources().getIdentifier("wa_sdk_rv_pay_form", "id", game.getPackageName()));
        form.getChildAt(0).performClick(); // GOOGLE
        settle(50);
        until(() -> !results.isEmpty());
        assertEquals("[pay:error:400:Purchase failed: success]", results.toString());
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
