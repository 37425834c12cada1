/*
 * Exposes the floating web page's JavaScript interface: the WebView calls these methods directly,
 * and every call that needs the page first looks up the live floating activity, doing nothing when
 * it is gone. Methods return plain strings for synchronous answers, while asynchronous results go
 * back to the page through callReceiveJs, which calls the page's receiveWingSDK function with a
 * JSON object. UI work is posted with runOnUiThread, because WebView runs JavaScript interface
 * calls on its own background thread. Ad-track reporting, sharing, pass info, payment, help-desk
 * and coin queries go to SDK managers, with callbacks that hold this bridge.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.wa.sdk.admob.WAIAdMob;
import com.wa.sdk.admob.model.WAAdMobAdsCallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.social.WASocialProxy;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAPlatformAccountInfo;
import com.wa.sdk.wa.core.sdkadid.WASdkAdIdHelper;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.floating.WAFloatingWebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridge {

    @JavascriptInterface
    public String getLoginPlatform() {
        final WAFloatingWebActivity activity = getActiveActivity();
        if (activity == null) {
            return "";
        }
        String loginPlatform = new WALoginSession(activity).getLoginPlatform();
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - getLoginPlatform return: " + loginPlatform);
        return loginPlatform;
    }

    @JavascriptInterface
    public void showAds(int type, String adUnitId, String extInfo) {
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - showAds:type=" + type + ", adName=" + adUnitId + ", extInfo=" + extInfo);
        final WAFloatingWebActivity activity = getActiveActivity();
        if (activity == null) {
            return;
        }

        LogUtil.d(Constants.TAG, "WAFloatingHelper", "track CallShowAds: " + type);
        // The request is tracked before the ad module check, so it is counted even when no ad can
        // be shown.
        final WAEvent waEvent = new WAEvent.Builder()
                .setDefaultEventName("ghw_floating_page_call_show_ads")
                .addDefaultEventValue("adType", type)
                .build();
        waEvent.track(activity);

        // A null component means the ad module is not included in the build; the call ends after
        // logging.
        final WAIAdMob component = (WAIAdMob) WAComponentFactory.createComponent("ADMOB", "AD");
        if (component == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "admob module dose not supported, please implementation 'wa-sdk-admob'.");
            return;
        }

        // Type 0 shows a rewarded ad, type 1 an interstitial; other types are tracked but show
        // nothing.
        if (type == 0) {
            // When the user earns the reward, the page receives code 1001 with the reward item,
            // amount and the original extInfo.
            activity.runOnUiThread(() -> component.showRewardedAd(activity, adUnitId, extInfo, new WAAdMobAdsCallback(), (item, amount) -> callReceiveJs(data -> {
                data.put("code", 1001);
                data.put("item", item);
                data.put("amount", amount);
                data.put("extInfo", extInfo);
            })));
        } else if (type == 1) {
            activity.runOnUiThread(() -> {
                component.showInterstitialAd(activity, new AdShowedCallback(this));
            });
        }
    }

    @JavascriptInterface
    public void clickCopy(final String channelId,
                          final String campaignId,
                          final String adsetId,
                          final String siteId,
                          final String targetAppId,
                          final String extra) {
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - clickCopy:channelId=" + channelId
                + ",campaignId=" + campaignId + ",adsetId=" + adsetId + ",siteId=" + siteId
                + ",targetAppId=" + targetAppId + ",extra=" + extra);

        // channelId and targetAppId are required; campaignId, adsetId, siteId and extra may be
        // empty.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(targetAppId)) {
            LogUtil.e(Constants.TAG, "FloatingWebActivity", "clickCopy params is invalid , channelId:" + channelId + ", targetAppId:" + targetAppId);
            return;
        }

        final UserAuthManager manager = UserAuthManager.getInstance();
        // No ad id exists for this path, so an empty ad id is reported; the callback receives the
        // same arguments so it can send the report again.
        manager.reportAdTrack(channelId, campaignId, adsetId, siteId, targetAppId, "", extra,
                new TrackRetryCallback(this, 1, channelId, campaignId, adsetId, siteId, targetAppId, "", extra));
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        final WAFloatingWebActivity activity = getActiveActivity();
        if (activity == null) {
            return;
        }
        WAUtil.openUrl(activity, url);
    }

    @JavascriptInterface
    public void openPlayStore(String url, final String channelId,
                              final String campaignId,
                              final String adsetId,
                              final String siteId,
                              final String targetAppId,
                              final String extra) {
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - openPlayStore:url=" + url
                + ",channelId=" + channelId + ",campaignId=" + campaignId + ",adsetId=" + adsetId
                + ",siteId=" + siteId + ",targetAppId=" + targetAppId + ",extra=" + extra);

        // Only Play Store links with a channel are accepted; anything else is logged and dropped.
        if (TextUtils.isEmpty(url) || !url.contains("play.google.com")
                || TextUtils.isEmpty(channelId)) {
            LogUtil.e(Constants.TAG, "FloatingWebActivity", "openPlayStore params is invalid , url:" + url + ", channelId:" + channelId);
            return;
        }
        final WAFloatingWebActivity activity = getActiveActivity();
        if (activity == null) {
            return;
        }
        String newUrl = "";
        final StringBuilder referrerBuilder = new StringBuilder();
        // The tracking fields form one query string that is URL-encoded as a whole and appended as
        // the referrer value; for example, channelId a, campaignId b, adsetId c and siteId d
        // become referrer=channelId%3Da%26campaignId%3Db%26adsetId%3Dc%26siteId%3Dd. A null field
        // is appended as the text null.
        referrerBuilder.append("channelId=").append(channelId)
                .append("&campaignId=").append(campaignId)
                .append("&adsetId=").append(adsetId)
                .append("&siteId=").append(siteId);
        try {
            newUrl = url + "&referrer=" + URLEncoder.encode(referrerBuilder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(Constants.TAG, "FloatingWebActivity", "Encode referrer error:" + e);
        }
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "Open Url：" + url);
        WAUtil.openUrl(activity, newUrl);
    }

    @JavascriptInterface
    public void openBrowserDownload(String url,
                                    final String channelId, final String campaignId, final String adsetId,
                                    final String siteId, final String targetAppId, final String extra) {
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - openBrowserDownload:url=" + url
                + ",channelId=" + channelId + ",campaignId=" + campaignId + ",adsetId=" + adsetId
                + ",siteId=" + siteId + ",targetAppId=" + targetAppId + ",extra=" + extra);

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(targetAppId)) {
            LogUtil.e(Constants.TAG, "FloatingWebActivity", "openBrowserDownload params is invalid , url:" + url
                    + ", channelId:" + channelId + ", targetAppId:" + targetAppId);
            return;
        }
        final WAFloatingWebActivity activity = getActiveActivity();
        if (activity == null) {
            return;
        }
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "Open Url：" + url);
        // The browser opens first; then the SDK app id is written and the SDK ad id read from the
        // same activity, and that ad id goes into the ad-track report.
        WAUtil.openUrl(activity, url);

        // 写入SdkAppId
        WASdkAdIdHelper.writeSdkAppId(activity);
        // 读取SdkAdId
        final String adId = WASdkAdIdHelper.readSdkAdId(activity);

        final UserAuthManager manager = UserAuthManager.getInstance();
        manager.reportAdTrack(channelId, campaignId, adsetId, siteId, targetAppId, adId, extra,
                new TrackRetryCallback(this, 1, channelId, campaignId, adsetId, siteId, targetAppId, adId, extra));
    }

    /**
     * Fills a new JSON object with the given consumer and delivers it to the page. If the consumer
     * throws a JSONException, the warning is logged and the partly filled object is still sent.
     */
    public static void callReceiveJs(final JsonConsumer setDataFunc) {
        final WAFloatingWebActivity activity = getActiveActivity();
        // The activity, and also its WebView, must exist; otherwise the message is dropped and
        // only logged at verbose level.
        if (activity == null || activity.getWebView() == null) {
            LogUtil.v(Constants.TAG, "FloatingWebActivity", "callReceiveJs activity is not alive. isShowing:" + WAFloatingWebActivity.IS_SHOWING);
            return;
        }
        final JSONObject data = new JSONObject();
        try {
            setDataFunc.accept(data);
        } catch (JSONException e) {
            LogUtil.w(Constants.TAG, "json put error:" + LogUtil.getStackTrace(e));
        }
        activity.runOnUiThread(() -> {
            // Asks the page whether receiveWingSDK is defined, and loads the javascript: URL only
            // when the answer is the string true; this avoids a script error on pages without the
            // function. For example, data {"code":1001} becomes
            // javascript:receiveWingSDK({"code":1001}).
            activity.getWebView().evaluateJavascript("typeof receiveWingSDK === 'function'", value -> {
                if ("true".equals(value)) {
                    String url = "javascript:receiveWingSDK(" + data + ")";
                    LogUtil.i(Constants.TAG, url);
                    activity.getWebView().loadUrl(url);
                } else {
                    LogUtil.e(Constants.TAG, "JS receiveWingSDK function does not exist. " + data);
                }
            });
        });
    }

    @JavascriptInterface
    public void shareInviteLink(int shareType) {
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - shareInviteLink：shareType=" + shareType);
        final WAFloatingWebActivity activity = getActiveActivity();
        if (activity == null) {
            return;
        }
        // The share flow starts on the UI thread, and its callback is built with code 1003.
        activity.runOnUiThread(() -> {
            WASocialProxy.shareInviteLink(activity, shareType, new JsonCallback(this, 1003));
        });
    }

    @JavascriptInterface
    public void getPassInfo() {
        PassApi.getPassInfo(new PassPlatformInfoWriter(this));
    }

    @JavascriptInterface
    public void getCID() {
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - getCID");
        final RechargeCenter rechargeCenter = new RechargeCenter();
        rechargeCenter.startUserCenterPayment(new ShortUrlResultWriter(this));
    }

    @JavascriptInterface
    public void openAiHelp() {
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - openAiHelp");
        final WAFloatingWebActivity activity = getActiveActivity();
        if (activity == null) {
            return;
        }
        WACscProxy.openAiHelpV2();
        // The floating page closes with argument 2 after the help screen is opened.
        activity.closeFloatingPage(2);
    }

    @JavascriptInterface
    public void getAiHelpUnreadCount() {
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - getAiHelpUnreadCount()");
        WACscProxy.getUnreadMessageCount(new UnreadMessageCallback(this));
    }

    /**
     * Answers synchronously with a JSON string; when no platform account info exists, the page
     * gets the empty object {}.
     */
    @JavascriptInterface
    public String getPlatformAccountInfo() {
        final WAPlatformAccountInfo platformAccountInfo = WAUserProxy.getPlatformAccountInfo();
        final JSONObject data = new JSONObject();
        if (platformAccountInfo != null) {
            try {
                data.put("nickname", platformAccountInfo.getNickname());
                data.put("picture", platformAccountInfo.getPicture());
                data.put("platform", platformAccountInfo.getPlatform());
            } catch (JSONException e) {
                LogUtil.e(Constants.TAG, "FloatingWebActivity", "getPlatformAccountInfo create json error:" + LogUtil.getStackTrace(e));
            }
        }
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - getPlatformAccountInfo return: " + data);
        return data.toString();
    }

    @JavascriptInterface
    public void getCoinsUserInfo() {
        CoinsManagerHolder.instance.requestRedeemCode(new PaidUserInfoRequest(this));
    }

    @JavascriptInterface
    public void getShareFriendsCount() {
        LogUtil.d(Constants.TAG, "FloatingWebActivity", "JS call - getShareFriendsCount");
        WASocialProxy.getShareFriendsCount(new AdCountPayload(this));
    }

    /**
     * Reads the static current instance and returns it only while the activity is alive; each
     * bridge method that needs a page treats null as the page not being shown.
     */
    public static WAFloatingWebActivity getActiveActivity() {
        final WAFloatingWebActivity activity = WAFloatingWebActivity.currentInstance;
        if (activity != null && WAUiUtils.isActivityAlive(activity)) {
            return activity;
        }

        LogUtil.w(Constants.TAG, "FloatingWebActivity", "JS call ignored, floating activity is not showing.");
        return null;
    }
}
