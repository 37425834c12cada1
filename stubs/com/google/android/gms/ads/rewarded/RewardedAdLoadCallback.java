// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (play-services-ads).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Told how a rewarded ad load ended.
 */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
