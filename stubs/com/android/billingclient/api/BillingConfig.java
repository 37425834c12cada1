// Stand-in for Play Billing's BillingConfig (com.android.billingclient:billing), members this project calls only.
package com.android.billingclient.api;

/**
 * The Play user's billing configuration: the country of the account.
 */
public final class BillingConfig {

    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
