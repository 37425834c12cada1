// Stand-in for Google Mobile Ads' RewardedAd (play-services-ads), members this project calls only.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LocalFullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A rewarded ad; see LocalFullScreenAd for how it loads and shows. Watching it to the end earns
 * one unit of type "reward", the reward a unit has when none is configured for it.
 */
public final class RewardedAd extends LocalFullScreenAd {

    private ServerSideVerificationOptions serverSideVerificationOptions;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        deliverLoad(context, adUnitId, loadCallback, new RewardedAd());
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.serverSideVerificationOptions = options;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        present(activity, listener == null ? null : () -> listener.onUserEarnedReward(new RewardItem() {
            @Override
            public String getType() {
                return "reward";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        }));
    }
}
