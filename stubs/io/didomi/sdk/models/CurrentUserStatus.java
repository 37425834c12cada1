// Stand-in for the Didomi SDK's CurrentUserStatus (io.didomi.sdk:android), members this project calls only.
package io.didomi.sdk.models;

import java.util.Collections;
import java.util.Map;

/**
 * The user's consent: each vendor's status by vendor id, and the IAB TCF consent string.
 */
public final class CurrentUserStatus {

    private final Map<String, VendorStatus> vendors;
    private final String consentString;

    public CurrentUserStatus(Map<String, VendorStatus> vendors, String consentString) {
        this.vendors = Collections.unmodifiableMap(vendors);
        this.consentString = consentString;
    }

    public Map<String, VendorStatus> getVendors() {
        return vendors;
    }

    public String getConsentString() {
        return consentString;
    }

    public static final class VendorStatus {

        private final boolean enabled;

        public VendorStatus(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }
}
