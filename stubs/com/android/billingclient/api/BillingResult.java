// Stand-in for Play Billing's BillingResult (com.android.billingclient:billing), members this project calls only.
package com.android.billingclient.api;

/**
 * The outcome of a billing call: a BillingClient.BillingResponseCode and a message for logs.
 */
public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
