// Stand-in for Play Billing's BillingClientStateListener (com.android.billingclient:billing).
package com.android.billingclient.api;

/**
 * Told how a connection to the billing service went.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
