/*
 * Abstract ad listener whose three hooks all do nothing by default, so a subclass overrides only
 * the ad events it needs.
 */
package com.calnefen.callback;

public abstract class UWAdMobAdsCallback {

    /**
     * 广告展示时回调此方法
     */
    public void onAdShowed(){

    }

    /**
     * 广告关闭时回调此方法
     */
    public void onAdDismissed(){

    }

    /**
     * 广告加载失败后回调此方法
     *
     * @param errorMsg   失败原因
     */
    public void onAdFailed(String errorMsg){
    }
}
