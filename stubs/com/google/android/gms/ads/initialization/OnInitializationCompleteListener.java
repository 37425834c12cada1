// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (play-services-ads).
package com.google.android.gms.ads.initialization;

/**
 * Told once MobileAds.initialize has finished.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
