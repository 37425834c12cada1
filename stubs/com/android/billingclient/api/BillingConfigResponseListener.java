// Stand-in for Play Billing's BillingConfigResponseListener (com.android.billingclient:billing).
package com.android.billingclient.api;

/**
 * Receives the billing configuration; billingConfig is null unless the result is OK.
 */
public interface BillingConfigResponseListener {

    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
