/*
 * Collects install-referrer and deeplink campaign data and queues its upload as CampaignReportTask
 * jobs on WAExecutor, through one shared tracker. onInstallReferrer caches the referrer string in
 * the "sp_campaign_cache" preferences and, once the SDK is initialized, calls sendGoogleCampaign.
 * That method resends params held in memory or builds fresh ones from the cached referrer.
 * Per-source blocked flags keep one source from being queued twice at once. Parameter maps live in
 * campaignParams and are mirrored as JSON strings in preferences under "deeplink_type_" plus the
 * source code, and a Handler message with what 0 resends from that map.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.core.sdkadid.WASdkAdIdHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampaignTracker implements Handler.Callback {
	
	/**
	 * Created lazily by getInstance under the class lock.
	 */
	public static CampaignTracker instance;
    
    /**
     * Holds the application context so the handler can use it without keeping an activity alive;
     * set by the first onInstallReferrer or sendGoogleCampaign call that finds it empty.
     */
    public WeakReference contextRef;
    /**
     * Filled by cacheCampaignParams and emptied per key by clearCampaignCache.
     */
    public final HashMap<String, Map> campaignParams;
    /**
     * Handler(Callback) binds to the current thread's looper, so the tracker must first be created
     * on a thread that has one; messages then arrive in handleMessage.
     */
    public final Handler handler;
    public boolean googleBlocked;
    public boolean type2Blocked;
    public boolean type1Blocked;
    /**
     * Re-entry guard for onInstallReferrer; it is set and cleared within the same call.
     */
    public boolean referenceInProgress;
    
    public CampaignTracker() {
        campaignParams = new HashMap<>();
        googleBlocked = false;
        type2Blocked = false;
        type1Blocked = false;
        handler = new Handler(this);
        referenceInProgress = false;
    }
    
    // The flags are selected by the source's position in its enum.
    public void setBlocked(final InstallSource source) {
        // Positions other than 0 to 2 leave every flag unchanged.
        switch (source.ordinal()) {
            case 0:
                googleBlocked = true;
                break;
            case 1:
                type1Blocked = true;
                break;
            case 2:
                type2Blocked = true;
                break;
        }
    }
    
    public void clearBlocked(final InstallSource source) {
        switch (source.ordinal()) {
            case 0:
                googleBlocked = false;
                break;
            case 1:
                type1Blocked = false;
                break;
            case 2:
                type2Blocked = false;
                break;
        }
    }
    
    /**
     * Sources at positions other than 0 to 2 are never reported as blocked.
     */
    public boolean isBlocked(final InstallSource source) {
    	switch (source.ordinal()) {
            case 0:
                return googleBlocked;
            case 1:
                return type1Blocked;
            case 2:
                return type2Blocked;
        }
        return false;
    }
    
    @Override
	public boolean handleMessage(final Message msg) {
        // Returning false for any other what leaves those messages to the handler's own handling.
        if (msg.what != 0) {
            return false;
        }
        // Requires onInstallReferrer or sendGoogleCampaign to have stored a context first.
        final Context context = (Context) contextRef.get();
        // The message is consumed but dropped once the application context has been collected.
        if (context == null) {
            return true;
        }
        // The map is looked up by the message's source, so the task gets null when nothing was
        // cached for it.
        if (msg.obj != null && msg.obj instanceof InstallSource) {
            final InstallSource source = (InstallSource) msg.obj;
            final String key = "deeplink_type_" + source.code;
            final Map params = campaignParams.get(key);
            WAExecutor.getInstance().addExecTask(new CampaignReportTask(this, params, context, source, -1));
        }
        return true;
    }
    
    public void onInstallReferrer(final Context context, final String reference) {
        // An empty referrer is ignored entirely and is not cached.
        if (StringUtil.isEmpty(reference)) {
            return;
        }
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference(context.getApplicationContext());
        }
        if (referenceInProgress) {
        	return;
        }
        referenceInProgress = true;
        // The referrer is saved before any send so that sendGoogleCampaign, now or later, can read
        // it back from preferences.
        final WASharedPrefHelper manager = WASharedPrefHelper.newInstance(context, "sp_campaign_cache");
        manager.saveString("google_campaign_reference", reference);
        // If the SDK is not initialized yet, the referrer stays cached for a later
        // sendGoogleCampaign call.
        if (WASdkProperties.getInstance().isInitialized() && context != null && !isBlocked(InstallSource.GOOGLE)) {
            sendGoogleCampaign(context);
        }
        referenceInProgress = false;
    }
    
    public void sendGoogleCampaign(final Context context) {
    	final InstallSource source = InstallSource.GOOGLE;
    	// The flag is set at once and cleared on each early return below, but stays set once a
    	// task has been queued.
    	if (isBlocked(source)) {
    		return;
    	}
        setBlocked(source);
        final Context appContext = context.getApplicationContext();
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference(appContext);
        }
        final WASharedPrefHelper manager = WASharedPrefHelper.newInstance(appContext, "sp_campaign_cache");
        // A stored true for "send_flag_2" ends the call without sending.
        if (manager.getBoolean("send_flag_2", false)) {
        	clearBlocked(source);
            return;
        }
        // A pending what-0 message for this source already schedules a resend, so nothing more is
        // queued.
        if (handler.hasMessages(0, source)) {
        	clearBlocked(source);
            return;
        }
        // Params held in memory under "deeplink_type_2" are resent as they are with -1; otherwise
        // fresh params are built from the cached referrer and queued with 0.
        if (campaignParams.containsKey("deeplink_type_2")) {
            final Map params = campaignParams.get("deeplink_type_2");
            WAExecutor.getInstance().addExecTask(new CampaignReportTask(this, params, context, source, -1));
        } else {
            final String reference = manager.getString("google_campaign_reference", "");
            if (StringUtil.isEmpty(reference)) {
                clearBlocked(source);
                return;
            }
            final Map params2 = buildCampaignParams(context, source, reference);
            WAExecutor.getInstance().addExecTask(new CampaignReportTask(this, params2, context, source, 0));
        }
    }
    
    /**
     * Build campaign params
     */
    public HashMap buildCampaignParams(final Context context, final InstallSource source, final String deeplink) {
        final String clientId = WACoreProxy.getClientId(context);
        String version = "";
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            version = pkgInfo.versionName;
        }
        catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // "phone" is the telephony service name; carrier is the current network operator name.
        final TelephonyManager telephony = (TelephonyManager) context.getSystemService("phone");
        final String carrier = telephony.getNetworkOperatorName();
        final NetworkInfo ni = WANetworkManager.getInstance().getCurrentNetwork();
        // No network gives 0, Wi-Fi gives TYPE_WIFI's value 1, and any other connection gives 2.
        final int network_type = (ni == null) ? 0 : ((ConnectivityManager.TYPE_WIFI == ni.getType()) ? ni.getType() : 2);
        final String channel = WASdkProperties.getInstance().getChannel();
        final HashMap params = new HashMap();
        params.put("sdkId", WASdkProperties.getInstance().getSdkId());
        params.put("sdkVer", WASdkVersion.SDK_VER);
        params.put("sdkType", "android");
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("osVersion", WAUtil.getClientOsVersion());
        params.put("runPlatform", "android");
        params.put("systemVersion", WAUtil.getClientOsVersionName());
        params.put("clientId", clientId);
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        params.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
        params.put("appVersion", version);
        params.put("deeplinkType", source.code);
        params.put("deeplink", (deeplink == null) ? "" : deeplink);
        params.put("language", WAUtil.getCurrentLanguage(context));
        params.put("carrier", carrier);
        params.put("wifi", network_type);
        params.put("imei", WAUtil.getDeviceId(context));
        params.put("mac", WAUtil.getMac(context));
        params.put("idfa", "");
        params.put("idfv", "");
        params.put("androidId", WAUtil.getAndroidId(context));
        params.put("deviceName", WAUtil.getDeviceName());
        params.put("deviceType", WAUtil.getDeviceType());
        params.put("deviceBrand", WAUtil.getClientBrand());
        params.put("model", WAUtil.getClientModel());
        // cpsChannel is only sent when a channel is configured.
        if (!StringUtil.isEmpty(channel)) {
            params.put("cpsChannel", channel);
        }
        // Device details are also packed into one JSON string under "extInfo"; if a putOpt throws,
        // the fields put before it are kept and the error is logged.
        JSONObject extInfo = new JSONObject();
        try {
            extInfo.putOpt("osVersion", WAUtil.getClientOsVersion());
            extInfo.putOpt("osVersionName", WAUtil.getClientOsVersionName());
            extInfo.putOpt("board", WAUtil.getClientBoard());
            extInfo.putOpt("device", WAUtil.getClientDevice());
            extInfo.putOpt("buildId", WAUtil.getClientBuildId());
            extInfo.putOpt("brand", WAUtil.getClientBrand());
            extInfo.putOpt("model", WAUtil.getClientModel());
            extInfo.putOpt("storageSize", WAUtil.getStorageSize(context));
            extInfo.putOpt("sysBootTime", WAUtil.getClientBuildTime());
            extInfo.putOpt("countryCode", WAUtil.getCurrentCountryCode());
            extInfo.putOpt("language", WAUtil.getCurrentLanguage(context));
            extInfo.putOpt("deviceName", WAUtil.getDeviceName());
            extInfo.putOpt("simOperator", WAUtil.getSimOperator(context));
            extInfo.putOpt("sdkAdId", WASdkAdIdHelper.readOtherApp(context));
        }
        catch (final Exception e2) {
            LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e2));
        }
        params.put("extInfo", extInfo.toString());
        // The counter is read, incremented and saved under the tracker's lock so builds on one
        // tracker get distinct numbers; it starts at 1, so the first build sends 1 and stores 2.
        synchronized (this) {
            final WASharedPrefHelper manager = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
            int sendSeq = manager.getInt("send_seq", 1);
            manager.saveInt("send_seq", sendSeq + 1);
            params.put("sendSeq", sendSeq);
        }
        return params;
    }
    
    /**
     * Drops a source's params from both memory and preferences.
     */
    public static void clearCampaignCache(CampaignTracker tracker, Context context, InstallSource source){
    	final String key = "deeplink_type_" + source.code;
    	tracker.campaignParams.remove(key);
    	WASharedPrefHelper sph = WASharedPrefHelper.newInstance(context, "sp_campaign_cache");
        if(sph.contains(key)){
        	sph.remove(key);
        } 
    }
    
    /**
     * Null params are ignored; keys are cast to String, and an entry whose putOpt throws is logged
     * and left out of the stored JSON while the in-memory map keeps it.
     */
    public static void cacheCampaignParams(CampaignTracker tracker, Context context, InstallSource source, Map params){
    	if(params == null){
    		return;
    	}
    	final String key = "deeplink_type_" + source.code;
    	tracker.campaignParams.put(key, params);
        JSONObject json = new JSONObject();
        Set<Map.Entry> set = params.entrySet();
        for(Map.Entry v: set){
        	try {
            	json.putOpt((String)v.getKey(), v.getValue());
            } catch (JSONException e) {
            	e.printStackTrace();
            }
        }
        WASharedPrefHelper sph = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
        sph.saveString(key, json.toString());
    }
    
    public static CampaignTracker getInstance() {
        synchronized (CampaignTracker.class) {
            if (instance == null) {
                instance = new CampaignTracker();
            }
            return instance;
        }  
    }
}
