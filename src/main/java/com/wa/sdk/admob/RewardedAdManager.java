/*
 * Keeps one RewardedAdWrapper per ad name and routes show requests to them. loadAds replaces the
 * whole set and starts a preload for each name that has a non-empty ad unit id. showAd picks a
 * wrapper by name. Failures are reported to the caller through onAdFailedToShowFullScreenContent
 * with code 400.
 */
package com.wa.sdk.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.wa.sdk.common.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RewardedAdManager {
    /**
     * Insertion order is kept, so "first" in showAd means the first name added during the last
     * loadAds.
     */
    private final LinkedHashMap<String, RewardedAdWrapper> rewardedAds;

    public RewardedAdManager() {
        rewardedAds = new LinkedHashMap<>();
    }

    public void loadAds(Context context, Map<String, String> adIds){
        // Cleared before the null check, so a null or empty map removes every ad.
        rewardedAds.clear();
        if(adIds == null || adIds.isEmpty())return;

        // Entries with empty unit ids are skipped with a warning, so later lookups by that name
        // fail with "Not Enable".
        Set<String> names = adIds.keySet();
        for(String name : names){
            final String adUnitId = adIds.get(name);
            if(TextUtils.isEmpty(adUnitId)){
                LogUtil.w(AdConstants.TAG, "Rewarded AdIds update warning, not fount value by name:"+name);
                continue;
            }

            RewardedAdWrapper adWrapper = new RewardedAdWrapper();
            adWrapper.setContext(context);
            adWrapper.setAdName(name);
            adWrapper.setAdUnitId(adUnitId);
            adWrapper.preload();

            rewardedAds.put(name, adWrapper);
        }
    }

    public void showAd(Activity activity, String adName, String extInfo,
            FullScreenContentCallback adCallback, OnUserEarnedRewardListener rewardListener){
        // An empty name falls back to the first ad. With no ads at all, the name stays empty and
        // fails the lookup below.
        if(TextUtils.isEmpty(adName) && !rewardedAds.isEmpty()){
            adName = rewardedAds.entrySet().iterator().next().getKey();
            LogUtil.d(AdConstants.TAG, "RewardedAd show without name, set first: "+adName);
        }

        if(!rewardedAds.containsKey(adName)){
            LogUtil.e(AdConstants.TAG, "RewardedAd Not Enable AdName: "+adName);
            if(adCallback != null){
                adCallback.onAdFailedToShowFullScreenContent(new AdError(400,
                        "RewardedAd Not Enable Name: "+adName, ""));
            }
            return;
        }

        RewardedAdWrapper wrapper = rewardedAds.get(adName);
        if(wrapper != null){
            wrapper.showAd(activity, extInfo, adCallback, rewardListener);
        }else{
            LogUtil.e(AdConstants.TAG, "RewardedAd Error , AdName target is null: "+adName);
            if(adCallback != null){
                adCallback.onAdFailedToShowFullScreenContent(new AdError(400,
                        "RewardedAd Not Enable Name: "+adName, ""));
            }
        }
    }

}
