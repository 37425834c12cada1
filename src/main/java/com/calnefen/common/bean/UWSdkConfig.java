/*
 * Settings for the SDK: app id and key, channel id, base URL, a pass-through extra string and the
 * activity orientation. Only the app key is normalised on the way in. Orientation defaults to
 * portrait, and the two SCREEN_ constants equal Android's ActivityInfo orientation values.
 */
package com.calnefen.common.bean;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

public class UWSdkConfig {

    /** 横屏 */
    @SuppressWarnings("unused")
    public static final int SCREEN_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    /** 竖屏 */
    public static final int SCREEN_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private String appId;
    private String appKey;
    private String channelId;
    private String baseUrl;
    /**接入透传参数*/
    private String ext;
    /**默认竖屏*/
    private int activityOrientation = SCREEN_PORTRAIT;
    /**
     * baseUrl is not set from this constant anywhere in this class; it stays null until setBaseUrl
     * is called.
     */
    public static final String DEFAULT_BASE_URL = "https://admin.wingsdk.com/developers/api_test";

    public UWSdkConfig() {

    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        // For example, " abc " becomes "abc", and null or "" becomes "", so getAppKey returns a
        // non-null value once this setter has run.
        this.appKey = !TextUtils.isEmpty(appKey) ? appKey.trim() : "";
    }

    @SuppressWarnings("unused")
    public String getChannelId() {
        return channelId;
    }

    /**
     * 设置渠道ID.
     *
     * @param channelId 渠道ID
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    @SuppressWarnings("unused")
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @SuppressWarnings("unused")
    public boolean isFullScreen(){
        // Always returns true, whatever orientation or other setting is stored.
        return true;
    }

    /**
     * 设置Extra信息
     *
     * @param extra UW系列上报用透传参数
     */
    public void setExtra( String extra) {
        // The value is stored in ext and read back through getExt.
        this.ext=extra;
    }

    public int getOrientation() {
        return this.activityOrientation;
    }
    /**
     * Any int is stored as given; nothing checks that it is one of the SCREEN_ constants.
     */
    public void setOrientation(int orientation) {
        this.activityOrientation=orientation;
    }

    /**
     * 获取接入时的透传数据
     * @return 透传字符串
     */
    public String getExt() {
        return ext;
    }
}
