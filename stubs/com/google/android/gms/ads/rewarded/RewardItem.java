// Stand-in for Google Mobile Ads' RewardItem (play-services-ads), members this project calls only.
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad grants: its type and amount.
 */
public interface RewardItem {

    String getType();

    int getAmount();
}
