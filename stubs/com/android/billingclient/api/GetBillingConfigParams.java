// Stand-in for Play Billing's GetBillingConfigParams (com.android.billingclient:billing), members this project calls only.
package com.android.billingclient.api;

/**
 * Parameters of BillingClient.getBillingConfigAsync; it has none to set.
 */
public final class GetBillingConfigParams {

    private GetBillingConfigParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
