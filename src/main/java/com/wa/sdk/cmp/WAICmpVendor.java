package com.wa.sdk.cmp;

/**
 * A CMP_VENDOR component: a module whose data collection follows the consent that the CMP
 * (DidomiCmpManager) gathers. Every registered one is told each change.
 */
public abstract class WAICmpVendor {

    /**
     * The CMP is up: the vendor waits for the consent it reports.
     */
    public abstract void onEnableCmp();

    /**
     * The CMP is off or failed to start: the vendor goes on without it.
     */
    public abstract void onDisableCmp();

    /**
     * @param granted whether the user consented to both Google and Google Analytics
     */
    public abstract void updateConsent(boolean granted);

    /**
     * @param google          whether the user consented to the "google" vendor
     * @param googleAnalytics whether the user consented to Google Analytics
     */
    public abstract void updateFirebaseConsent(boolean google, boolean googleAnalytics);
}
