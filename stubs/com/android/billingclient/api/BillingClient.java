// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing), members this project calls only.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The billing client, without the Play Store behind it: it connects, but the store lists no
 * products, the user owns nothing, and every purchase flow ends unpaid (USER_CANCELED). Only a
 * test changes that, through the static test methods below: addTestProduct lists a product,
 * setTestPurchase makes the next flow for a product end in a purchase, which the user then owns
 * until clearTestState. That state is one per process, like the store on a device. Every answer
 * comes on the main looper, as from the real client. A pending purchase completes through
 * completePendingPurchase; setTestBillingUnavailable makes purchase flows end BILLING_UNAVAILABLE;
 * consumedOnServer is Google Play's server-side consume, which the game's server calls.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {
        }
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "productDetails";

        private FeatureType() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Map<String, ProductDetails> catalog = new LinkedHashMap<>();
    private static final Map<String, Integer> queuedPurchases = new HashMap<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static boolean billingUnavailable;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Test method: lists a one-time product in the store.
     */
    public static synchronized void addTestProduct(String productId, String title, String description,
                                                   long priceAmountMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(currencyCode));
        String formattedPrice = format.format(priceAmountMicros / 1_000_000.0);
        catalog.put(productId, new ProductDetails(productId, ProductType.INAPP, title, description,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, currencyCode)));
    }

    /**
     * Test method: the next purchase flow for productId ends in a purchase in purchaseState
     * (Purchase.PurchaseState.PURCHASED or PENDING), which the user owns from then on.
     */
    public static synchronized void setTestPurchase(String productId, int purchaseState) {
        queuedPurchases.put(productId, purchaseState);
    }

    /**
     * Test method: the user's pending purchase of productId is paid (at the shop); the app learns
     * it from its next purchases query.
     */
    public static synchronized void completePendingPurchase(String productId) {
        for (int i = 0; i < ownedPurchases.size(); i++) {
            Purchase purchase = ownedPurchases.get(i);
            if (purchase.getProducts().contains(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson()).put("purchaseState", Purchase.PurchaseState.PURCHASED);
                    ownedPurchases.set(i, new Purchase(json.toString(), purchase.getSignature()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Test method: the store can't take payments (purchase flows end BILLING_UNAVAILABLE) or can again.
     */
    public static synchronized void setTestBillingUnavailable(boolean unavailable) {
        billingUnavailable = unavailable;
    }

    /**
     * Google Play's server-side consume of a purchase (the call a game's server makes): the user
     * no longer owns it.
     */
    public static synchronized void consumedOnServer(String purchaseToken) {
        ownedPurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
    }

    /**
     * Test method: empties the store, the queued test purchases and the user's purchases.
     */
    public static synchronized void clearTestState() {
        catalog.clear();
        queuedPurchases.clear();
        ownedPurchases.clear();
        billingUnavailable = false;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(final BillingClientStateListener listener) {
        if (connectionState == ConnectionState.CLOSED) {
            MAIN.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already closed and cannot be re-opened.")));
            return;
        }
        if (connectionState != ConnectionState.CONNECTED) {
            connectionState = ConnectionState.CONNECTING;
        }
        MAIN.post(() -> {
            if (connectionState == ConnectionState.CLOSED) {
                return;
            }
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (connectionState != ConnectionState.CONNECTED) {
            return disconnected();
        }
        return FeatureType.PRODUCT_DETAILS.equals(feature)
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature " + feature + " is not supported.");
    }

    /**
     * The country of the Play account: here the device's country.
     */
    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            MAIN.post(() -> listener.onBillingConfigResponse(disconnected(), null));
            return;
        }
        final BillingConfig config = new BillingConfig(Locale.getDefault().getCountry());
        MAIN.post(() -> listener.onBillingConfigResponse(result(BillingResponseCode.OK, ""), config));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            MAIN.post(() -> listener.onProductDetailsResponse(disconnected(),
                    new QueryProductDetailsResult(Collections.emptyList(), params.productList)));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        List<QueryProductDetailsParams.Product> unfetched = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = catalog.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                } else {
                    unfetched.add(product);
                }
            }
        }
        final QueryProductDetailsResult queryResult = new QueryProductDetailsResult(found, unfetched);
        MAIN.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), queryResult));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (connectionState != ConnectionState.CONNECTED) {
            MAIN.post(() -> listener.onQueryPurchasesResponse(disconnected(), Collections.emptyList()));
            return;
        }
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getProductType().equals(params.productType)) {
                    purchases.add(purchase);
                }
            }
        }
        MAIN.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    /**
     * Returns whether the flow started; how it ended goes to the PurchasesUpdatedListener: a
     * product the user owns gives ITEM_ALREADY_OWNED, a queued test purchase gives OK with that
     * purchase, anything else USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return disconnected();
        }
        if (params.productDetailsParamsList.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product to buy.");
        }
        ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        final BillingResult flowResult;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            if (billingUnavailable) {
                flowResult = result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                purchases = null;
            } else if (owns(product.getProductId())) {
                flowResult = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                purchases = null;
            } else if (queuedPurchases.containsKey(product.getProductId())) {
                int purchaseState = queuedPurchases.remove(product.getProductId());
                Purchase purchase = newPurchase(product, purchaseState, params);
                ownedPurchases.add(purchase);
                flowResult = result(BillingResponseCode.OK, "");
                purchases = Collections.singletonList(purchase);
            } else {
                flowResult = result(BillingResponseCode.USER_CANCELED, "No Play Store here: the purchase was not paid.");
                purchases = null;
            }
        }
        MAIN.post(() -> purchasesUpdatedListener.onPurchasesUpdated(flowResult, purchases));
        return result(BillingResponseCode.OK, "");
    }

    private static boolean owns(String productId) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private Purchase newPurchase(ProductDetails product, int purchaseState, BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.local-" + UUID.randomUUID());
            json.put("packageName", context.getPackageName());
            json.put("productId", product.getProductId());
            json.put("productType", product.getProductType());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", purchaseState);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            json.putOpt("obfuscatedAccountId", params.obfuscatedAccountId);
            json.putOpt("obfuscatedProfileId", params.obfuscatedProfileId);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    public static final class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        /**
         * The connection never drops here, so there is nothing to reconnect.
         */
        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener);
        }
    }
}
