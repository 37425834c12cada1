/*
 * Sends a first-launch campaign report on an executor thread and schedules its own retries. run
 * fills the params map with the advertising id and SDK identity fields, hashes a fixed sequence of
 * those values into osign, and posts every entry except the app key. On a success code it stores a
 * per-type sent flag in the campaign preferences and has the CampaignTracker clear its cache and
 * blocked state. On failure it queues a copy with retryCount raised by one. Once retries run out,
 * it caches the params with the tracker and posts a delayed message to the tracker's handler. The
 * same map object is passed to each retry, so fields added by an earlier attempt are already
 * present in later ones.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.os.Handler;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampaignReportTask implements Runnable {
    /**
     * A retry is queued only while this is between 0 and 2. A task created with a negative value
     * never retries.
     */
    public final int retryCount;
    /**
     * Mutated in place by run and handed unchanged to each retry task, so every attempt shares it.
     */
    public final Map params;
    public final CampaignTracker helper;
    public final Context context;
    public final InstallSource campaignType;

    public CampaignReportTask(CampaignTracker helper, Map params, Context context, InstallSource campaignType, int retryCount) {
        this.helper = helper;
        this.params = params;
        this.context = context;
        this.campaignType = campaignType;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {

        // The advertising id is looked up only once per map: after the first attempt stores it,
        // retries skip this block. An unsupported or missing Google core component yields an empty
        // string.
        if (!params.containsKey("adsId")) {
            Map callParams = params;
            Context context = this.context;
            String ggAdvertisingId = "";
            if (WASdkProperties.getInstance().isComponentSupported("GOOGLE", "CORE")) {
                WAICore core = (WAICore) WAComponentFactory.createComponent("GOOGLE", "CORE");
                if (core != null){
                    ggAdvertisingId = core.getGGAdvertisingId(context);
                }
            }
            callParams.put("adsId", ggAdvertisingId);
        }

        params.put("sdkId", WASdkProperties.getInstance().getSdkId());
        params.put("sdkVer", WASdkVersion.SDK_VER);
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("clientId", WASdkProperties.getInstance().getClientId());
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        // appKey is written into the map only so it can take part in the sign; it is removed from
        // the posted copy below.
        params.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
        params.put("sdkType", "android");
        params.put("runPlatform", "android");
        // Values are appended in this exact order with no separators. An absent key, such as
        // osVersion when the caller did not supply it, is appended by StringBuilder as the text
        // null, which still feeds into the hash.
        StringBuilder campaignSignBuilder = new StringBuilder();
        campaignSignBuilder.append(params.get("sdkId"))
                .append(params.get("sdkVer"))
                .append(params.get("sdkType"))
                .append(params.get("os"))
                .append(params.get("osVersion"))
                .append(params.get("runPlatform"))
                .append(params.get("systemVersion"))
                .append(params.get("clientId"))
                .append(params.get("appId"))
                .append(params.get("appKey"))
                .append(params.get("appVersion"))
                .append(params.get("deeplinkType"))
                .append(params.get("deeplink"))
                .append(params.get("language"))
                .append(params.get("carrier"))
                .append(params.get("wifi"))
                .append(params.get("imei"))
                .append(params.get("mac"))
                .append(params.get("idfa"))
                .append(params.get("idfv"))
                .append(params.get("adsId"))
                .append(params.get("androidId"))
                .append(params.get("deviceName"))
                .append(params.get("deviceType"))
                .append(params.get("model"));
        // cpsChannel joins the sign only when the key exists. extInfo is always appended, as an
        // empty string when it is missing.
        if (params.containsKey("cpsChannel")) {
            campaignSignBuilder.append(params.get("cpsChannel"));
        }
        // This local shadows the params field; from here on the field is reached through
        // this.params.
        Object params = this.params.get("extInfo");
        if (params == null) {
            params = "";
        }
        campaignSignBuilder.append(params);

        String campaignString = campaignSignBuilder.toString();
        // When MD5 is unavailable the error is logged and osign is posted as null.
        String campaignSign = null;
        try {
            campaignSign = WAUtil.getMD5Hex(campaignString);
        } catch (NoSuchAlgorithmException e) {
            AlgorithmErrorLogger.logAlgorithmError(e, new StringBuilder("WACampaignHelper--Campaign report/Get sign string failed: "), Constants.TAG);
        }
        LogUtil.d(Constants.TAG, "WACampaignHelper--Campaign report/sign:" + campaignSign);

        // The posted copy is a sorted TreeMap of all map entries. Removing appKey from this copy
        // leaves the shared map, which still holds appKey, intact for retries.
        TreeMap<String, Object> requestParams = new TreeMap<>();
        requestParams.putAll(this.params);
        requestParams.remove("appKey");
        requestParams.put("osign", campaignSign);

        try {
            String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/event/install/first_launch.do";
            HttpResult<String> result = HttpRequest.httpPostRequest(Constants.TAG, url, requestParams);
            String response = result.getResponseData();
            LogUtil.d(Constants.TAG, "WACampaignHelper--Campaign report/response data:" + response);

            // A non-200 body code, a non-200 HTTP status and an I/O or JSON error all lead to the
            // same retry-or-cache rule.
            if (200 == result.getResponseCode()) {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (200 == code) {
                    LogUtil.i(Constants.TAG, "WACampaignHelper--Campaign report/success: " + msg);
                    // Each campaign type ordinal gets its own send flag, and ordinal 2 also
                    // removes its stored google_campaign_reference entry. Ordinals above 2 store
                    // no flag, but the cache and blocked state are still cleared.
                    WASharedPrefHelper sharedPrefHelper = WASharedPrefHelper.newInstance(context, "sp_campaign_cache");
                    switch (campaignType.ordinal()) {
                        case 0:
                            sharedPrefHelper.saveBoolean("send_flag_0", true);
                            break;
                        case 1:
                            sharedPrefHelper.saveBoolean("send_flag_1", true);
                            break;
                        case 2:
                            sharedPrefHelper.saveBoolean("send_flag_2", true);
                            sharedPrefHelper.remove("google_campaign_reference");
                    }
                    CampaignTracker.clearCampaignCache(helper, context, campaignType);
                    helper.clearBlocked(campaignType);
                } else if (retryCount >= 0 && retryCount <= 2) {
                    WAExecutor.getInstance().addExecTask(new CampaignReportTask(helper, this.params, context, campaignType, retryCount + 1));
                } else {
                    // With retries used up, the params are cached through the tracker. Message 0
                    // carrying the campaign type is posted to the tracker's handler after 600000
                    // ms, which is ten minutes, and the type's blocked state is cleared.
                    CampaignTracker.cacheCampaignParams(helper, context, campaignType, this.params);
                    Handler handler = helper.handler;
                    handler.sendMessageDelayed(handler.obtainMessage(0, campaignType), 600000L);
                    helper.clearBlocked(campaignType);
                }
            } else {
                // An HTTP error body is parsed as JSON only to log its code and message. A
                // non-JSON body jumps to the catch, which applies the same retry rule.
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                LogUtil.e(Constants.TAG, "WACampaignHelper--Campaign report/error code: " + code + " message:" + msg);
                if (retryCount >= 0 && retryCount <= 2) {
                    WAExecutor.getInstance().addExecTask(new CampaignReportTask(helper, this.params, context, campaignType, retryCount + 1));
                } else {
                    CampaignTracker.cacheCampaignParams(helper, context, campaignType, this.params);
                    Handler handler = helper.handler;
                    handler.sendMessageDelayed(handler.obtainMessage(0, campaignType), 600000L);
                    helper.clearBlocked(campaignType);
                }
            }
        } catch (IOException | JSONException e) {
            ErrorLogUtil.logException(e, new StringBuilder("WACampaignHelper--Campaign report/nexception: "), Constants.TAG);
            if (retryCount >= 0 && retryCount <= 2) {
                WAExecutor.getInstance().addExecTask(new CampaignReportTask(helper, this.params, context, campaignType, retryCount + 1));
            } else {
                CampaignTracker.cacheCampaignParams(helper, context, campaignType, this.params);
                Handler handler = helper.handler;
                handler.sendMessageDelayed(handler.obtainMessage(0, campaignType), 600000L);
                helper.clearBlocked(campaignType);
            }
        }
    }
}
