/*
 * Fetches the SDK's remote client configuration, keeps the latest copy in memory and mirrors it
 * into shared preferences so it can be rebuilt later without a request. requestParameters builds a
 * signed parameter map from WASdkProperties and posts it. When the response body reports code 200,
 * it fills a WAParameterResult field by field and hands it to saveParameters. saveParameters keeps
 * that result in the parameterResult field, writes most values under their own preference keys,
 * pushes two key strings into WASdkProperties and schedules a debug-mode update on the main
 * thread. getClientParameter returns the in-memory result, or rebuilds one from the same
 * preference keys when hasLocalCache is set.
 */
package com.wa.sdk.wa.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.OnlineParameterTask;
import com.wa.sdk.wa.WASdkVersion;
import com.wa.sdk.wa.common.logcat.LogcatManager;
import com.wa.sdk.wa.common.utils.ImageUtils;
import com.wa.sdk.wa.core.model.WAParameterResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one shared configuration state: the latest result in parameterResult, the preference
 * helper that persists it, and the flag that allows a rebuild from preferences.
 */
public class WASdkOnlineParameter {

    /**
     * Dereferenced without a null check by saveParameters and by the cache branch of
     * getClientParameter, so it must be assigned before either runs.
     */
    public WASharedPrefHelper prefHelper;
    /**
     * Created lazily by getInstance; being public and non-final, it can still be replaced
     * directly.
     */
    public static WASdkOnlineParameter instance;
    /**
     * Only read by getClientParameter; it decides whether a missing in-memory result is rebuilt
     * from preferences or returned as null.
     */
    public boolean hasLocalCache = false;

    /**
     * Locks on the class object, so concurrent first calls all receive the same instance.
     */
    public static WASdkOnlineParameter getInstance() {
        synchronized (WASdkOnlineParameter.class) {
            if (null == instance) {
                instance = new WASdkOnlineParameter();
            }
            return instance;
        }
    }

    /**
     * Does not block and returns nothing; this instance and the callback are handed to an
     * OnlineParameterTask, which is started at once.
     */
    public final void fetchParameters(WACallback callback) {
        OnlineParameterTask fetchParamTask = new OnlineParameterTask(this, callback);
        fetchParamTask.execute();
    }

    /**
     * Runs the HTTP POST synchronously and returns only after it finishes, so the caller's thread
     * waits on the network. Every path returns a non-null result; failures are reported through
     * its code and message rather than thrown.
     */
    public final WAParameterResult requestParameters() {
        WAParameterResult result = new WAParameterResult();
        // The signature input joins appId, app key, clientId, OS, SDK version, two "android"
        // literals and channel, with no separators. The app key goes into the signature only and
        // is never sent as a parameter.
        StringBuilder sb = new StringBuilder();
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(WASdkProperties.getInstance().getClientId())
                .append(WASdkProperties.getInstance().getOS())
                .append(WASdkVersion.SDK_VER)
                .append("android")
                .append("android")
                .append(WASdkProperties.getInstance().getChannel());
        // If MD5 is unavailable the exception is only printed, so the osign parameter is sent with
        // a null value.
        String targetStr = null;
        try {
            targetStr = WAUtil.getMD5Hex(sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.v(Constants.TAG, "WASdkOnlineParameter--sign:" + targetStr);

        // TreeMap iterates in ascending key order, so parameters come out sorted by name (appId,
        // clientId, cpsChannel, os, osign, runPlatform, sdkType, sdkVer) whatever the insertion
        // order.
        Map<String, String> params = new TreeMap<>();
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("sdkVer", WASdkVersion.SDK_VER);
        params.put("cpsChannel", WASdkProperties.getInstance().getChannel());
        params.put("sdkType", "android");
        params.put("runPlatform", "android");
        params.put("osign", targetStr);

        try {
            // The endpoint path is appended to the configurable base URL from WASdkProperties.
            String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v6/config/client.do";
            // Request and response are echoed through LogcatManager only when LogUtil reports that
            // debug mode is off.
            if (!LogUtil.isDebugMode()) {
                LogcatManager.printLog(Log.DEBUG, Constants.TAG, "HttpRequest-POST\nUrl: " + url + "\nParams: " + HttpRequest.getParamsString(params, true, true));
            }
            HttpResult<String> httpResult = HttpRequest.httpPostRequest(Constants.TAG, url, params);
            String jsonObjectStr = httpResult.getResponseData();
            if (!LogUtil.isDebugMode()) {
                LogcatManager.printLog(Log.DEBUG, Constants.TAG, "HttpRequest-POST\nUrl: " + url + "\nResp-Data:" + jsonObjectStr);
            }
            // Two layers of status are checked: the HTTP status here, then the JSON "code" field
            // below. Both must equal 200 before any configuration is read.
            if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(jsonObjectStr);
                // optInt yields 0 when "code" is absent or not numeric, which fails the check
                // below, so the result keeps code 0 and the server's message.
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                result.setCode(code);
                result.setMessage(message);
                // A body code other than 200 returns the result with only code and message set;
                // nothing is parsed or saved, and the in-memory and stored values from earlier
                // calls stay as they were.
                if (HttpURLConnection.HTTP_OK == code) {
                    result.setFbSecretKey(jsonObject.optString("fbSecretKey"));
                    result.setAfadAppKey(jsonObject.optString("afadAppKey"));
                    result.setAfadChannelId(jsonObject.optString("afadChannelId"));
                    result.setRycadChannelId(jsonObject.optString("rycadChannelId"));
                    // optBoolean with no default yields false when the key is missing.
                    result.setEnableExtend(jsonObject.optBoolean("enableExtend"));
                    // Only an exact integer 1 enables this; 0, 2 or a missing key all give false.
                    result.setEnableHotPatch(1 == jsonObject.optInt("enableHotPatch", 0));
                    // Missing keys fall back to the defaults given here. Several differ from the
                    // defaults getClientParameter uses, which only apply when a key was never
                    // stored.
                    result.setReorderLimitTime(jsonObject.optInt("reorderLimitTime", 3));
                    result.setPaymentReportTime(jsonObject.optInt("paymentReportTime", 15));
                    // The server value is multiplied by 1000 before it is stored. For example, 90
                    // becomes 90000, and a missing key gives 90 * 1000 = 90,000. The
                    // product is int arithmetic, so any input above 2,147,483 wraps around.
                    result.setHeartBeatTime(jsonObject.optInt("heartbeatIntervalTime", 90)*1000);
                    result.setCpsDownloadUrl(jsonObject.optString("cpsDownloadUrl"));
                    result.setEnableNewAccount(jsonObject.optInt("enableNewAccount",1));
                    result.setEnableChangeAccount(jsonObject.optInt("enableChangeAccount",1));
                    result.setIsTestDevice(jsonObject.optInt("isTestDevice",0));
                    result.setUploadPurchaseLog(jsonObject.optInt("uploadPurchaseLog",0));
                    result.setUserAgreementUrl(jsonObject.optString("userAgreementUrl", ""));
                    result.setAdVideoCacheExpiredTime(jsonObject.optInt("adVideoCacheExpiredTime", 24));
                    // Clamped to a minimum of 3: a server value of 1 or 0 becomes 3, while 5 stays
                    // 5, and a missing key already defaults to 3.
                    int adVideoCacheCount = jsonObject.optInt("adVideoCacheCount", 3);
                    result.setAdVideoCacheCount(adVideoCacheCount >= 3 ? adVideoCacheCount : 3);
                    result.setHwGamePublicKey(jsonObject.optString("hwGamePublicKey", ""));
                    result.setHwPayRsaPublic(jsonObject.optString("hwPayRsaPublic", ""));
                    result.setEnableBindAccount(jsonObject.optInt("enableBindAccount", 1));
                    result.setEnableUnbindAccount(jsonObject.optInt("enableUnbindAccount", 1));
                    result.setPrivacyUpdateTime(jsonObject.optString("privacyUpdateTime"));
                    result.setPrivacyUrl(jsonObject.optString("privacyUrl"));
                    result.setChildPrivacyUrl(jsonObject.optString("childPrivacyUrl"));
                    result.setUserPolicyUrl(jsonObject.optString("userPolicyUrl"));
                    result.setUserCenterStatusV2(jsonObject.optInt("userCenterStatusV2"));
                    result.setIsOpenGameReview(jsonObject.optInt("isOpenGameReview"));
                    result.setMobileCountry(jsonObject.optString("mobile_country", ""));
                    result.setLoginRna(jsonObject.optInt("loginRna"));
                    result.setPaymentRna(jsonObject.optInt("paymentRna"));
                    result.setAutoGuestLogin(jsonObject.optInt("autoGuestLogin", 1));
                    result.setGuestLoginBindAlert(jsonObject.optInt("guestLoginBindAlert", 0));
                    result.setIsRechargeCenterPay(jsonObject.optInt("isRechargeCenterPay", 0));
                    result.setRechargeCenterIcon(jsonObject.optString("rechargeCenterIcon", ""));
                    result.setIsOpenAccountDelete(jsonObject.optInt("isOpenAccountDelete", 0));
                    result.setAccountDeleteBufferDays(jsonObject.optInt("accountDeleteBufferDays", 15));
                    result.setDeletingAccountRemind(jsonObject.optInt("deletingAccountRemind", 0));
                    result.setDeleteAccountProtocolURL(jsonObject.optString("deleteAccountProtocolURL", "https://cdn.publisher.example/privacy/cancellation_agreement_en.html"));
                    result.setOpenUrl(jsonObject.optString("openUrl", ""));
                    result.setPlatformGameId(jsonObject.optString("platformGameId", ""));
                    result.setFloatingPageUrl(jsonObject.optString("floatingPageUrl", ""));
                    result.setFloatingPageSwitch(jsonObject.optInt("floatingPageSwitch", 0));
                    result.setFloatingPageControl(jsonObject.optInt("floatingPageControl", 0));
                    result.setFloatingPageAutoOpen(jsonObject.optInt("floatingPageAutoOpen", 0));
                    result.setFloatingPageRefreshAutoOpen(jsonObject.optString("floatingPageRefreshAutoOpen", ""));
                    result.setPlatformPackageType(jsonObject.optInt("platformPackageType", 0));
                    result.setPlatformLoginUrl(jsonObject.optString("platformLoginUrl", ""));
                    // Publisher and alias default to "PUB" and "pub", and the cache read uses the
                    // same pair, so both paths agree when the value is absent.
                    result.setPublisher(jsonObject.optString("publisher", "PUB"));
                    result.setPublisherAlias(jsonObject.optString("publisherAlias", "pub"));
                    result.setConsentNoticeId(jsonObject.optString("consentNoticeId", ""));
                    result.setIsOpenKefu(jsonObject.optInt("isOpenKefu"));
                    result.setIsOpenKefuV2(jsonObject.optInt("isOpenKefuV2"));
                    result.setKefuEntranceId(jsonObject.optString("kefuEntranceId"));
                    result.setKefuGameReviewEntranceId(jsonObject.optString("kefuGameReviewEntranceId"));
                    result.setAiHelpAppIdAndroid(jsonObject.optString("aiHelpAppIdAndroid", ""));
                    result.setAiHelpDomain(jsonObject.optString("aiHelpDomain", ""));
                    result.setIsOpenCoins(jsonObject.optInt("isOpenCoins", 0));
                    result.setCoinsValueDesc(jsonObject.optString("coinsValueDesc", ""));
                    result.setCoinsLargePaymentThreshold(jsonObject.optString("coinsLargePaymentThreshold", ""));
                    result.setCoinsRechargeType(jsonObject.optInt("coinsRechargeType", 0));
                    result.setPassStatus(jsonObject.optInt("passStatus", 0));
                    result.setPassGiftUiStatus(jsonObject.optInt("passGiftUiStatus", 0));
                    result.setPassGuideMode(jsonObject.optInt("passGuideMode", 0));
                    result.setPassPageGoto(jsonObject.optString("passPageGoto", ""));
                    result.setPassGiftWindowImg(jsonObject.optString("passGiftWindowImg", ""));
                    // Preloading starts as soon as the image address is parsed, before anything is
                    // saved; the address may be an empty string when the key is missing.
                    ImageUtils.preloadImage(result.getPassGiftWindowImg());
                    result.setIsOpenEventSend(jsonObject.optInt("isOpenEventSend", 0));
                    result.setKeyLevels(jsonObject.optString("keyLevels", ""));
                    result.setFbPermission(jsonObject.optString("fbPermission", ""));
                    result.setAfTemplateId(jsonObject.optString("oneLinkTemplateId", ""));
                    result.setLandscapeGameFloatingDirection(jsonObject.optInt("landscapeGameFloatingDirection", 0));
                    result.setRechargeCenterPayMethod(jsonObject.optInt("rechargeCenterPayMethod", 1));
                    result.setUserSegmenThirdPartyPaymentFilterSwitch(jsonObject.optInt("userSegmenThirdPartyPaymentFilterSwitch", 0));
                    result.setPaymentWindowAdPaymentRef(jsonObject.optString("paymentWindowAdPaymentRef", ""));
                    result.setAppsFlyerDevKey(jsonObject.optString("appsFlyerDevKey", ""));
                    result.setAdmobRequestLimit(jsonObject.optInt("admobRequestLimit", 10));
                    // Saving happens inside the success branch only, so a failed or rejected
                    // request never overwrites the stored configuration.
                    saveParameters(result);
                }
            } else {
                // A non-200 HTTP response is still parsed as JSON to extract the server's code and
                // message. A body that is not JSON throws JSONException and lands in the catch
                // below instead.
                JSONObject jsonObject = new JSONObject(jsonObjectStr);
                int error = jsonObject.optInt("code");
                String errorProperties = jsonObject.optString("msg");
                // The result code is forced to 400 whatever the HTTP status was; the server's own
                // code appears only inside the message text, e.g. "Http request error: 500--busy".
                result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
                result.setMessage("Http request error: " + error + "--" + errorProperties);
            }
        } catch (IOException | JSONException ex) {
            // Network and JSON failures also map to 400, with the exception's text as the message.
            result.setCode(HttpURLConnection.HTTP_BAD_REQUEST);
            result.setMessage(ex.toString());
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Latest configuration in memory. Set by saveParameters after a successful fetch and by
     * getClientParameter after a cache rebuild; null until one of those has run.
     */
    public WAParameterResult parameterResult = null;

    /**
     * Assigns the in-memory result before writing preferences, so getClientParameter sees the new
     * values even while the writes below are still running. afadAppKey, afadChannelId and
     * rycadChannelId are not written to preferences here, so a result rebuilt from the cache does
     * not carry them.
     */
    public final void saveParameters(WAParameterResult parameterResult) {
        this.parameterResult = parameterResult;
        prefHelper.saveString("wa_sdk_fb_secret_key", parameterResult.getFbSecretKey());
        prefHelper.saveBoolean("wa_sdk_enable_extend", parameterResult.isEnableExtend());
        prefHelper.saveBoolean("wa_sdk_enable_patch", parameterResult.isEnableHotPatch());
        prefHelper.saveInt("wa_sdk_pay_order_delay", parameterResult.getReorderLimitTime());
        prefHelper.saveInt("wa_sdk_payment_report_time", parameterResult.getPaymentReportTime());
        // The stored heartbeat is already the multiplied value, so a server value of 90 is saved
        // as 90000 and read back unchanged by getClientParameter.
        prefHelper.saveInt("wa_sdk_track_heartbeat_time", parameterResult.getHeartBeatTime());
        // The key embeds the current channel, e.g. channel "abc" gives
        // "wa_sdk_cps_download_url_abc"; after a channel change getClientParameter reads a
        // different key and falls back to "" until a new save.
        prefHelper.saveString("wa_sdk_cps_download_url_" + WASdkProperties.getInstance().getChannel(), parameterResult.getCpsDownloadUrl());
        prefHelper.saveInt("wa_sdk_am_new_account_switch", parameterResult.getEnableNewAccount());
        prefHelper.saveInt("wa_sdk_am_change_account_switch", parameterResult.getEnableChangeAccount());
        prefHelper.saveInt("wa_sdk_is_test_device", parameterResult.getIsTestDevice());
        prefHelper.saveInt("wa_sdk_upload_purchase_log", parameterResult.getUploadPurchaseLog());
        // The emptiness check stores "" in place of a null or empty URL, so the cache read always
        // gets a string.
        prefHelper.saveString("wa_sdk_user_agreement_url", StringUtil.isEmpty(parameterResult.getUserAgreementUrl()) ? "" : parameterResult.getUserAgreementUrl());
        prefHelper.saveInt("wa_sdk_ad_video_cache_expired_time", parameterResult.getAdVideoCacheExpiredTime());
        prefHelper.saveInt("wa_sdk_ad_video_cache_count", parameterResult.getAdVideoCacheCount());
        prefHelper.saveInt("wa_sdk_enable_bind_account", parameterResult.getEnableBindAccount());
        prefHelper.saveInt("wa_sdk_enable_unbind_account", parameterResult.getEnableUnbindAccount());
        prefHelper.saveString("online_privacy_and_cookie_policy", StringUtil.isEmpty(parameterResult.getPrivacyUrl()) ? "" : parameterResult.getPrivacyUrl());
        prefHelper.saveString("online_user_policy_url", StringUtil.isEmpty(parameterResult.getUserPolicyUrl()) ? "" : parameterResult.getUserPolicyUrl());
        prefHelper.saveString("online_child_policy_url", StringUtil.isEmpty(parameterResult.getChildPrivacyUrl()) ? "" : parameterResult.getChildPrivacyUrl());
        prefHelper.saveString("online_privacy_and_cookie_policy_time", StringUtil.isEmpty(parameterResult.getPrivacyUpdateTime()) ? "" : parameterResult.getPrivacyUpdateTime());

        prefHelper.saveInt("wa_sdk_user_center_status", parameterResult.getUserCenterStatusV2());
        prefHelper.saveInt("wa_sdk_game_review_switch", parameterResult.getIsOpenGameReview());
        prefHelper.saveString("wa_sdk_mobile_country", parameterResult.getMobileCountry());
        prefHelper.saveInt("sp_key_login_real_name_auth_switch", parameterResult.getLoginRna());
        prefHelper.saveInt("sp_key_payment_real_name_auth_switch", parameterResult.getPaymentRna());
        prefHelper.saveInt("sp_key_anonymous_auto_login_switch", parameterResult.getAutoGuestLogin());
        prefHelper.saveInt("sp_key_anonymous_login_bind_alert_switch", parameterResult.getGuestLoginBindAlert());
        prefHelper.saveInt("sp_key_is_recharge_center_pay", parameterResult.getIsRechargeCenterPay());
        prefHelper.saveString("sp_key_recharge_center_icon", parameterResult.getRechargeCenterIcon());
        prefHelper.saveInt("sp_key_is_open_account_delete", parameterResult.getIsOpenAccountDelete());
        prefHelper.saveInt("sp_key_account_delete_buffer_days", parameterResult.getAccountDeleteBufferDays());
        prefHelper.saveInt("sp_key_deleting_account_remind", parameterResult.getDeletingAccountRemind());
        prefHelper.saveString("sp_key_delete_account_protocol_url", parameterResult.getDeleteAccountProtocolURL());
        prefHelper.saveString("sp_key_open_url", parameterResult.getOpenUrl());
        prefHelper.saveString("sp_key_platform_game_id", parameterResult.getPlatformGameId());
        prefHelper.saveString("sp_key_floating_page_url", parameterResult.getFloatingPageUrl());
        prefHelper.saveInt("sp_key_floating_page_switch", parameterResult.getFloatingPageSwitch());
        prefHelper.saveInt("sp_key_floating_page_control", parameterResult.getFloatingPageControl());
        prefHelper.saveInt("sp_key_floating_page_auto_open", parameterResult.getFloatingPageAutoOpen());
        prefHelper.saveString("sp_key_floating_page_refresh_auto_open", parameterResult.getFloatingPageRefreshAutoOpen());
        prefHelper.saveInt("sp_key_platform_package_type", parameterResult.getPlatformPackageType());
        prefHelper.saveString("sp_key_platform_login_url", parameterResult.getPlatformLoginUrl());
        prefHelper.saveString("sp_key_publisher", parameterResult.getPublisher());
        prefHelper.saveString("sp_key_publisher_alias", parameterResult.getPublisherAlias());
        prefHelper.saveString("sp_key_consent_notice_id", parameterResult.getConsentNoticeId());
        prefHelper.saveInt("wa_sdk_customer_service_switch", parameterResult.getIsOpenKefu());
        prefHelper.saveInt("wa_sdk_customer_service_switch_v2", parameterResult.getIsOpenKefuV2());
        prefHelper.saveString("wa_sdk_customer_service_entrance_id", parameterResult.getKefuEntranceId());
        prefHelper.saveString("wa_sdk_game_review_kefu_entrance_id", parameterResult.getKefuGameReviewEntranceId());
        prefHelper.saveString("sp_key_aihelp_appid", parameterResult.getAiHelpAppIdAndroid());
        prefHelper.saveString("sp_key_aihelp_domain", parameterResult.getAiHelpDomain());
        prefHelper.saveInt("sp_key_pass_status", parameterResult.getPassStatus());
        prefHelper.saveInt("sp_key_pass_gift_ui_status", parameterResult.getPassGiftUiStatus());
        prefHelper.saveInt("sp_key_pass_guide_mode", parameterResult.getPassGuideMode());
        prefHelper.saveString("sp_key_pass_page_go", parameterResult.getPassPageGoto());
        prefHelper.saveString("sp_key_pass_gift_window_img", parameterResult.getPassGiftWindowImg());
        prefHelper.saveInt("sp_key_is_open_coins", parameterResult.getIsOpenCoins());
        prefHelper.saveString("sp_key_coins_value_desc", parameterResult.getCoinsValueDesc());
        prefHelper.saveString("sp_key_coins_large_payment_threshold",parameterResult.getCoinsLargePaymentThreshold());
        prefHelper.saveInt("sp_key_coins_recharge_type",parameterResult.getCoinsRechargeType());
        prefHelper.saveInt("sp_key_is_open_event_send", parameterResult.getIsOpenEventSend());
        prefHelper.saveString("sp_key_key_levels",parameterResult.getKeyLevels());
        prefHelper.saveString("sp_key_fb_permissions",parameterResult.getFbPermission());
        prefHelper.saveString("sp_key_af_template_id",parameterResult.getAfTemplateId());
        prefHelper.saveInt("SP_KEY_FLOATING_DIRECTION",parameterResult.getLandscapeGameFloatingDirection());
        prefHelper.saveInt("sp_key_recharge_center_pay_method",parameterResult.getRechargeCenterPayMethod());
        prefHelper.saveInt("sp_key_user_third_payment_filter_switch", parameterResult.getUserSegmenThirdPartyPaymentFilterSwitch());
        prefHelper.saveString("sp_key_pay_ad_payment_channel", parameterResult.getPaymentWindowAdPaymentRef());
        prefHelper.saveString("sp_key_appsflyer_dev_key", parameterResult.getAppsFlyerDevKey());
        prefHelper.saveInt("sp_key_admob_request_limit", parameterResult.getAdmobRequestLimit());
        // The two public keys go into WASdkProperties rather than preferences, and only when
        // non-empty; an empty value from the server leaves any earlier property in place.
        // getClientParameter reads them back from the same properties.
        if (!StringUtil.isEmpty(parameterResult.getHwGamePublicKey())) {
            WASdkProperties.getInstance().addProperty("hwGamePublicKey", parameterResult.getHwGamePublicKey());
        }
        if (!StringUtil.isEmpty(parameterResult.getHwPayRsaPublic())) {
            WASdkProperties.getInstance().addProperty("hwPayRsaPublic", parameterResult.getHwPayRsaPublic());
        }
        // The debug-mode change is posted to the main looper, so it runs after this method returns
        // and on the main thread, whichever thread called saveParameters.
        new Handler(Looper.getMainLooper()).post(() -> {
            // A debug mode already set in WASdkProperties takes precedence; otherwise the mode
            // follows isTestDevice, on only when it equals 1.
            if (!WASdkProperties.getInstance().isDebugMode()) {
                WACoreProxy.setDebugMode(parameterResult.getIsTestDevice() == 1);
            }
        });
    }

    /**
     * Lookup order is the in-memory result first, then preferences when hasLocalCache is true,
     * otherwise null.
     */
    public WAParameterResult getClientParameter() {
        if (null != parameterResult) {
            return parameterResult;
        }
        // Stays null when hasLocalCache is false; that null is stored below, so the next call
        // checks the cache flag again.
        WAParameterResult result = null;
        if (hasLocalCache) {
            result = new WAParameterResult();
            result.setFbSecretKey(prefHelper.getString("wa_sdk_fb_secret_key", ""));
            // Both flags default to true when never stored, while a fresh fetch with missing keys
            // gives false for both.
            result.setEnableExtend(prefHelper.getBoolean("wa_sdk_enable_extend", true));
            result.setEnableHotPatch(prefHelper.getBoolean("wa_sdk_enable_patch", true));
            // Reorder limit and payment report time default to 0 here, unlike the fetch defaults
            // of 3 and 15.
            result.setReorderLimitTime(prefHelper.getInt("wa_sdk_pay_order_delay", 0));
            result.setPaymentReportTime(prefHelper.getInt("wa_sdk_payment_report_time", 0));
            // The default 90000 equals the fetch default of 90 after its multiplication by 1000,
            // so both paths agree in the stored unit.
            result.setHeartBeatTime(prefHelper.getInt("wa_sdk_track_heartbeat_time", 90000));
            result.setCpsDownloadUrl(prefHelper.getString("wa_sdk_cps_download_url_" + WASdkProperties.getInstance().getChannel(), ""));
            result.setEnableNewAccount(prefHelper.getInt("wa_sdk_am_new_account_switch",1));
            result.setEnableChangeAccount(prefHelper.getInt("wa_sdk_am_change_account_switch",1));
            result.setIsTestDevice(prefHelper.getInt("wa_sdk_is_test_device",0));
            result.setUploadPurchaseLog(prefHelper.getInt("wa_sdk_upload_purchase_log",0));
            result.setUserAgreementUrl(prefHelper.getString("wa_sdk_user_agreement_url", ""));
            result.setAdVideoCacheExpiredTime(prefHelper.getInt("wa_sdk_ad_video_cache_expired_time", 24));
            result.setAdVideoCacheCount(prefHelper.getInt("wa_sdk_ad_video_cache_count", 3));
            // These two come from WASdkProperties, not preferences, so they are filled only if
            // saveParameters or other code added them there.
            result.setHwGamePublicKey(WASdkProperties.getInstance().getProperty("hwGamePublicKey"));
            result.setHwPayRsaPublic(WASdkProperties.getInstance().getProperty("hwPayRsaPublic"));
            result.setEnableBindAccount(prefHelper.getInt("wa_sdk_enable_bind_account", 1));
            result.setEnableUnbindAccount(prefHelper.getInt("wa_sdk_enable_unbind_account", 1));
            result.setUserCenterStatusV2(prefHelper.getInt("wa_sdk_user_center_status", 0));
            result.setIsOpenGameReview(prefHelper.getInt("wa_sdk_game_review_switch", 0));
            result.setMobileCountry(prefHelper.getString("wa_sdk_mobile_country", ""));
            result.setLoginRna(prefHelper.getInt("sp_key_login_real_name_auth_switch", 0));
            result.setPaymentRna(prefHelper.getInt("sp_key_payment_real_name_auth_switch", 0));
            result.setAutoGuestLogin(prefHelper.getInt("sp_key_anonymous_auto_login_switch", 1));
            result.setGuestLoginBindAlert(prefHelper.getInt("sp_key_anonymous_login_bind_alert_switch", 0));
            result.setIsRechargeCenterPay(prefHelper.getInt("sp_key_is_recharge_center_pay", 0));
            result.setRechargeCenterIcon(prefHelper.getString("sp_key_recharge_center_icon", ""));
            result.setIsOpenAccountDelete(prefHelper.getInt("sp_key_is_open_account_delete", 0));
            result.setAccountDeleteBufferDays(prefHelper.getInt("sp_key_account_delete_buffer_days", 15));
            result.setDeletingAccountRemind(prefHelper.getInt("sp_key_deleting_account_remind", 0));
            result.setDeleteAccountProtocolURL(prefHelper.getString("sp_key_delete_account_protocol_url", "https://cdn.publisher.example/privacy/cancellation_agreement_en.html"));
            result.setOpenUrl(prefHelper.getString("sp_key_open_url", ""));
            result.setPlatformGameId(prefHelper.getString("sp_key_platform_game_id", ""));
            result.setFloatingPageUrl(prefHelper.getString("sp_key_floating_page_url", ""));
            result.setFloatingPageSwitch(prefHelper.getInt("sp_key_floating_page_switch", 0));
            result.setFloatingPageControl(prefHelper.getInt("sp_key_floating_page_control", 0));
            result.setFloatingPageAutoOpen(prefHelper.getInt("sp_key_floating_page_auto_open", 0));
            result.setFloatingPageRefreshAutoOpen(prefHelper.getString("sp_key_floating_page_refresh_auto_open", ""));
            result.setPlatformPackageType(prefHelper.getInt("sp_key_platform_package_type", 0));
            result.setPlatformLoginUrl(prefHelper.getString("sp_key_platform_login_url", ""));
            result.setPublisher(prefHelper.getString("sp_key_publisher", "PUB"));
            result.setPublisherAlias(prefHelper.getString("sp_key_publisher_alias", "pub"));
            result.setConsentNoticeId(prefHelper.getString("sp_key_consent_notice_id", ""));
            result.setIsOpenKefu(prefHelper.getInt("wa_sdk_customer_service_switch", 0));
            result.setIsOpenKefuV2(prefHelper.getInt("wa_sdk_customer_service_switch_v2", 0));
            result.setKefuEntranceId(prefHelper.getString("wa_sdk_customer_service_entrance_id", ""));
            result.setKefuGameReviewEntranceId(prefHelper.getString("wa_sdk_game_review_kefu_entrance_id", ""));
            result.setAiHelpAppIdAndroid(prefHelper.getString("sp_key_aihelp_appid", ""));
            result.setAiHelpDomain(prefHelper.getString("sp_key_aihelp_domain", ""));
            result.setIsOpenCoins(prefHelper.getInt("sp_key_is_open_coins", 0));
            result.setCoinsValueDesc(prefHelper.getString("sp_key_coins_value_desc", ""));
            result.setCoinsLargePaymentThreshold(prefHelper.getString("sp_key_coins_large_payment_threshold", ""));
            result.setCoinsRechargeType(prefHelper.getInt("sp_key_coins_recharge_type", 0));
            result.setPassStatus(prefHelper.getInt("sp_key_pass_status", 0));
            result.setPassGiftUiStatus(prefHelper.getInt("sp_key_pass_gift_ui_status", 0));
            result.setPassGuideMode(prefHelper.getInt("sp_key_pass_guide_mode", 0));
            result.setPassPageGoto(prefHelper.getString("sp_key_pass_page_go", ""));
            result.setPassGiftWindowImg(prefHelper.getString("sp_key_pass_gift_window_img", ""));
            result.setIsOpenEventSend(prefHelper.getInt("sp_key_is_open_event_send", 0));
            result.setKeyLevels(prefHelper.getString("sp_key_key_levels", ""));
            result.setFbPermission(prefHelper.getString("sp_key_fb_permissions", ""));
            result.setAfTemplateId(prefHelper.getString("sp_key_af_template_id",""));
            result.setLandscapeGameFloatingDirection(prefHelper.getInt("SP_KEY_FLOATING_DIRECTION",0));
            result.setRechargeCenterPayMethod(prefHelper.getInt("sp_key_recharge_center_pay_method", 1));
            result.setUserSegmenThirdPartyPaymentFilterSwitch(prefHelper.getInt("sp_key_user_third_payment_filter_switch", 0));
            result.setPaymentWindowAdPaymentRef(prefHelper.getString("sp_key_pay_ad_payment_channel", ""));
            result.setAppsFlyerDevKey(prefHelper.getString("sp_key_appsflyer_dev_key", ""));
            result.setAdmobRequestLimit(prefHelper.getInt("sp_key_admob_request_limit", 10));
        }
        // Caching the rebuilt result means later calls skip the preference reads until
        // saveParameters replaces it.
        parameterResult = result;
        return result;
    }

}
