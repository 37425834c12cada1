package com.wa.sdk.google;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.PaymentManager;
import com.wa.sdk.wa.ProductInfo;

/**
 * Builds the WA order behind a Google purchase whose report the SDK lost (the app died, the
 * payload was reset): the order is the one the purchase was made for, its obfuscated profile id
 * (GoogleIab sets it at launch and checks it against the payload), for the current role, with the
 * WA product's name and coins where the product cache knows the store product. A purchase that
 * names no order (a redeemed code) gives 4074.
 */
public class OrderBuilder {

    public OrderResult fetchLastOrder(Purchase purchase) {
        OrderResult result = new OrderResult();
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        String waOrderId = accountIdentifiers == null ? null : accountIdentifiers.getObfuscatedProfileId();
        if (waOrderId == null || waOrderId.isEmpty()) {
            result.setCode(4074);
            result.setMessage("The purchase names no order");
            return result;
        }
        result.setCode(200);
        result.setOrderId(waOrderId);
        result.setServerId(WASdkProperties.getInstance().getServerId());
        result.setGameUserId(WASdkProperties.getInstance().getGameUserId());
        for (Object value : PaymentManager.getInstance().productMap.values()) {
            ProductInfo product = (ProductInfo) value;
            for (Object channel : product.channelExtras) {
                if (purchase.getProducts().get(0).equals(((WASdkPayChannel) channel).getChannelProductId())) {
                    result.setProductName(product.productName);
                    result.setVirtualCoinAmount(product.gameCurrencyAmount);
                    result.setDefaultAmountMicro(product.productAmount == null ? 0 : product.productAmount.movePointRight(6).longValue());
                    result.setDefaultCurrency(product.productCurrencyCode);
                }
            }
        }
        return result;
    }

    /**
     * The same order as fetchLastOrder.
     */
    public OrderResult getLastOrder(Purchase purchase) {
        return fetchLastOrder(purchase);
    }
}
