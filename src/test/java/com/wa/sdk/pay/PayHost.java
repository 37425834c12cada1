package com.wa.sdk.pay;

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

import org.robolectric.RuntimeEnvironment;

/** The game on the GOOGLE plugin with a fresh store and pay state, a guest logged in through the SDK. */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class PayHost extends GameHost {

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
}
