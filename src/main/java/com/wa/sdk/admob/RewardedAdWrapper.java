/*
 * Loads and shows a single rewarded ad unit, using the context, unit id, request, enabled flag and
 * cache timeout from BaseAdManager. preload starts a background load. showAd shows the cached ad
 * if it is still fresh; otherwise it shows a loading dialog, loads, and then shows. Once an ad is
 * shown, the cached instance is dropped and a fresh preload starts when the content appears. Each
 * earned reward increments the daily count in AdRewardLimit before the caller's listener runs. The
 * verification custom data is URL-encoded JSON with SDK identity values, the ad name and extInfo.
 */
package com.wa.sdk.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedAdWrapper extends BaseAdManager {
    private String adName;
    private RewardedAd rewardedAd;
    private boolean loading;
    /**
     * Holds only the latest caller's callback. A new loadAd call during an in-flight load replaces
     * it, so only one callback hears the result.
     */
    private LoadCallback pendingCallback;
    private long lastLoadedTime;

    /**
     * Ready means an ad is cached and not older than the cache timeout. Example: with a 3600000 ms
     * timeout, an ad loaded 3600001 ms ago is treated as expired and reloaded.
     */
    private boolean isAdReady() {
        boolean isExpire = (System.currentTimeMillis() - lastLoadedTime) > getCacheTimeout();
        return rewardedAd != null && !isExpire;
    }

    public String getAdName() {
        return adName;
    }

    public void preload(){
        loadAd(null);
    }

    public void showAd(Activity activity, String extInfo,
            FullScreenContentCallback adCallback, OnUserEarnedRewardListener rewardListener){
        if(!isEnabled()){
            LogUtil.e(AdConstants.TAG, "RewardedAd("+adName+") Not Enable - showAd()");
            if(adCallback != null){
                adCallback.onAdFailedToShowFullScreenContent(new AdError(400,
                        "RewardedAd("+adName+") Not Enable.", ""));
            }
            return;
        }

        if(!isAdReady()){
            LogUtil.w(AdConstants.TAG, "RewardedAd("+adName+") not ready, mRewardedAd is "+rewardedAd
                    +", mLastLoadedTime is "+lastLoadedTime+", diffTime is "+ (System.currentTimeMillis()-lastLoadedTime));
            // The dialog is created before loading starts and is dismissed on both load success
            // and load failure.
            final RewardedAdLoadingDialog loadingDialog = RewardedAdLoadingDialog.create(activity, null, false, false, null);
            loadAd(new LoadCallback() {
                private void dismissLoading(){
                    try{
                        if(loadingDialog.isShowing()){
                            loadingDialog.cancel();
                        }
                    }catch (Exception e){
                        LogUtil.e(AdConstants.TAG, "Cancel Loading Exception:" + e);
                    }
                }

                @Override
                public void onLoaded() {
                    // After a successful load the ad is shown once. If that show fails, there is
                    // no further retry.
                    dismissLoading();
                    //尝试重新显示，如果失败不进行重试
                    showLoadedAd(activity, extInfo, adCallback, rewardListener);
                }

                @Override
                public void onFailed(AdError error) {
                    dismissLoading();
                    if(adCallback != null){
                        adCallback.onAdFailedToShowFullScreenContent(error);
                    }
                }
            });
        }else{
            showLoadedAd(activity, extInfo, adCallback, rewardListener);
        }
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    private void loadAd(final LoadCallback callback){
        if(!isEnabled()){
            if(callback != null){
                callback.onFailed(new AdError(400, "RewardedAd("+adName+") Not Enable", ""));
            }
            LogUtil.e(AdConstants.TAG, "RewardedAd("+adName+") Not Enable - loadAd().");
            return;
        }
        // Set before the loading check, so a caller joining a load already in flight still
        // receives its result.
        pendingCallback = callback;
        if(loading){
            LogUtil.d(AdConstants.TAG, "RewardedAd("+adName+") already loading ...");
            return;
        }
        // Prevents parallel loads. Both load callbacks clear the flag.
        loading = true;
        LogUtil.d(AdConstants.TAG, "RewardedAd("+adName+") start load ...");
        RewardedAd.load(getContext(), getAdUnitId(), getAdRequest(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load drops any cached ad, so isAdReady reports false until the
                        // next successful load.
                        rewardedAd = null;
                        loading = false;
                        LogUtil.e(AdConstants.TAG, "RewardedAd("+adName+") loadFailure:" + loadAdError);
                        if(pendingCallback != null){
                            pendingCallback.onFailed(loadAdError);
                            pendingCallback = null;
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        RewardedAdWrapper.this.rewardedAd = rewardedAd;
                        loading = false;
                        // The load time feeds the expiry check in isAdReady.
                        lastLoadedTime = System.currentTimeMillis();
                        LogUtil.d(AdConstants.TAG, "RewardedAd("+adName+") load success, loadTime: "+lastLoadedTime);
                        if(pendingCallback != null){
                            pendingCallback.onLoaded();
                            pendingCallback = null;
                        }
                    }
                });
    }

    private void showLoadedAd(Activity activity, String extInfo,
            FullScreenContentCallback adCallback, OnUserEarnedRewardListener rewardListener){
        String serverData = buildServerData(adName, extInfo);
        LogUtil.d(AdConstants.TAG, "RewardedAd("+adName+") set server data: "+serverData);
        // Custom verification data is rebuilt on every show, so it carries the current identity
        // values and extInfo.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setCustomData(serverData).build();
        rewardedAd.setServerSideVerificationOptions(options);
        rewardedAd.setFullScreenContentCallback(new FullScreenCallbackWrapper(adCallback));

        rewardedAd.show(activity, rewardItem -> {
            LogUtil.d(AdConstants.TAG, "RewardedAd("+adName+") - onUserEarnedReward type: "+rewardItem.getType()
                    +", amount: "+rewardItem.getAmount());
            // The reward is counted against the daily limit before it is forwarded, whether or not
            // a listener was given.
            AdRewardLimit.addRewardTimes();
            if(rewardListener != null){
                rewardListener.onUserEarnedReward(rewardItem);
            }
        });
        // Cleared right after show starts, so the same ad is never shown twice. A later showAd
        // loads again unless the preload triggered on display has already finished.
        rewardedAd = null;
        LogUtil.d(AdConstants.TAG, "RewardedAd("+adName+") start show ....");
    }

    /**
     * Returns an empty string if building the JSON or encoding it fails, and the ad is still shown
     * with that value.
     */
    private String buildServerData(String adName, String extInfo){
        JSONObject obj = new JSONObject();
        try {
            WASdkProperties sdkProps = WASdkProperties.getInstance();
            String userId = sdkProps.getUserId();
            String sdkAppId = sdkProps.getSdkAppId();
            String clentId = sdkProps.getClientId();
            String serverId = sdkProps.getServerId();
            String roleId = sdkProps.getGameUserId();

            obj.put("appId", sdkAppId);
            obj.put("clientId", clentId);
            obj.put("userId", userId);
            obj.put("serverId", serverId);
            obj.put("gameUserId", roleId);
            obj.put("adName", adName);
            obj.put("extInfo", extInfo);

            // URL-encodes the JSON text as UTF-8.
            return URLEncoder.encode(obj.toString(), "UTF-8");
        } catch (JSONException e) {
            LogUtil.e(AdConstants.TAG, "GetServerData JsonError: "+e);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(AdConstants.TAG, "GetServerData EncodeError: "+e);
        }
        return "";
    }

    private interface LoadCallback{
        void onLoaded();
        void onFailed(AdError error);
    }

    /**
     * Passes the caller's callback to DelegatingFullScreenCallback and labels events with this
     * ad's name.
     */
    private class FullScreenCallbackWrapper extends DelegatingFullScreenCallback{

        protected FullScreenCallbackWrapper(FullScreenContentCallback execOnEvent) {
            super(execOnEvent);
        }

        @Override
        String getAdTypeName() {
            return "RewardedAd("+adName+")";
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // After the parent handler, starts preloading the next ad and records a show-success
            // event for this ad name.
            super.onAdShowedFullScreenContent();
            preload();
            AdEventTracker.trackAdShowSuccess(4, adName);
        }

    }
}
