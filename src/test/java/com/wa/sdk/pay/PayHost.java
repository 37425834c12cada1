package com.wa.sdk.pay;

import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.calnefen.GameHost;
import com.calnefen.core.CalneFen;
import com.calnefen.plugin.GoogleSdkPlugin;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.user.WAUserProxy;

import org.robolectric.RuntimeEnvironment;

/** The game on the GOOGLE plugin with a fresh store and pay state, a guest logged in through the SDK. */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class PayHost extends GameHost {

    @Override
    protected UWAbsSdkPlugin plugin() {
        BillingClient.clearTestState();
        BillingClient.addTestProduct("gem_1", "60 gems", "60 gems", 990000, "USD"); // the store lists it from the start
        // their "pay in progress" flags, cleared on a looper that ends with each test
        com.wa.sdk.wa.PaymentManager.instance = null;
        try {
            java.lang.reflect.Field delay = com.wa.sdk.google.GoogleIab.class.getDeclaredField("orderDelayPending");
            delay.setAccessible(true);
            delay.set(com.wa.sdk.google.GoogleIab.getInstance(), false);
            // it hears the logins of the login module it first saw (WaHost makes that anew)
            java.lang.reflect.Field reporter = com.wa.sdk.google.GooglePayReporter.class.getDeclaredField("instance");
            reporter.setAccessible(true);
            reporter.set(null, null);
            // it watches the network of the application it first saw
            java.lang.reflect.Field network = com.wa.sdk.common.WANetworkManager.class.getDeclaredField("connectivityManager");
            network.setAccessible(true);
            network.set(com.wa.sdk.common.WANetworkManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return new GoogleSdkPlugin(RuntimeEnvironment.getApplication());
    }

    protected void guestInGame() {
        until(() -> results.contains("initialize:200:null"));
        WAUserProxy.login(game, "GUEST", wa("login"), null);
        until(() -> results.stream().anyMatch(r -> r.startsWith("login:")));
        assertTrue(results.toString(), results.get(results.size() - 1).startsWith("login:200"));
        WACoreProxy.setServerId("s1");
        WACoreProxy.setGameUserId("role42");
        results.clear();
    }

    protected String pay(String productId) {
        settle(1100); // one pay a second
        results.clear();
        CalneFen.User.pay(game, productId, "order_1", record("pay"));
        until(() -> !results.isEmpty());
        return results.toString();
    }

    protected String orderId() {
        return results.get(0).replaceAll(".*orderId='([^']*)'.*", "$1");
    }

    /** Starts a pay that the game hears nothing of yet (pending), and returns its order's id. */
    protected String payPending(String productId) {
        BillingClient.setTestPurchase(productId, Purchase.PurchaseState.PENDING);
        CalneFen.User.pay(game, productId, "order_1", record("pay"));
        launched(productId); // the order reaches the app, the store's flow ends pending
        settle(3100); // one Google order in 3 s
        return backend.WaPay.lastOrder();
    }

    /** Waits until the app has launched the store's purchase flow for productId: the store took its queued test purchase. */
    protected void launched(String productId) {
        until(() -> {
            try {
                java.lang.reflect.Field queued = BillingClient.class.getDeclaredField("queuedPurchases");
                queued.setAccessible(true);
                return !((java.util.Map<?, ?>) queued.get(null)).containsKey(productId);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The device's active network comes and goes (CONNECTIVITY_CHANGE), as the start's network: step. */
    protected void network(boolean on) {
        org.robolectric.Shadows.shadowOf(game.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(on
                ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, 1, 0, true, true) : null);
        game.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        settle(50);
    }
}
