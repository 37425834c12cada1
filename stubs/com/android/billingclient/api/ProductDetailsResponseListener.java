// Stand-in for Play Billing's ProductDetailsResponseListener (com.android.billingclient:billing).
package com.android.billingclient.api;

/**
 * Receives the details of the products asked for.
 */
public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
