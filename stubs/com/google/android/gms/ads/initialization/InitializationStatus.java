// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads): no members are called.
package com.google.android.gms.ads.initialization;

/**
 * Result handed to OnInitializationCompleteListener. The local SDK has no mediation adapters, so
 * there is nothing to report in it.
 */
public final class InitializationStatus {
}
