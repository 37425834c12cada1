/*
 * A singleton that drives Google's User Messaging Platform consent flow for ads. gatherConsent
 * first checks a manifest flag. It then applies optional test settings from a dedicated preference
 * file and requests a consent info update. On success it loads and shows the consent form if one
 * is required; on failure it retries on the main thread after one second, up to maxRetries times.
 * Each outcome goes to the callback passed in and to an optional stored callback set through
 * setCallback. The stored callback is cleared after its first outcome, so it fires once.
 */
package com.wa.sdk.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;

public class ConsentManager{
    private ConsentInformation consentInformation;
    private static volatile ConsentManager instance;
    private String testDeviceId;
    /**
     * Test flags are set only by loadTestConfig, and no code here turns them back off, so once
     * enabled they stay for the singleton's lifetime.
     */
    private boolean debugEnabled, eeaDebug, resetConsent;
    private Handler handler;
    /**
     * retryCount counts delayed retries within one gatherConsent chain and is reset to zero on
     * each call. maxRetries is reassigned on every call.
     */
    private int retryCount, maxRetries = 3;
    private WACallback callback;
    /**
     * Created on the first update failure and reused by later retries in the same chain.
     */
    private ConsentRetryTask retryTask;

    private ConsentManager(){}

    public boolean isPrivacyOptionsRequired(){
        if (consentInformation == null) {
            LogUtil.e(AdConstants.TAG, "UMP", "ConsentInformation is null.");
            return false;
        }
        // Returns false until gatherConsent has assigned consentInformation at least once.
        return consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static ConsentManager getInstance(){
        if(instance == null){
            synchronized (ConsentManager.class){
                if(instance == null){
                    instance = new ConsentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the UMP error code and message to onError, or reports 200 on success. The callback
     * may be null.
     */
    public void showPrivacyOptionsForm(Activity activity, WACallback callback){
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                LogUtil.e(AdConstants.TAG, "UMP", "showPrivacyOptionsForm Error:"+formError.getErrorCode()+" - "+formError.getMessage());
                if(callback != null){
                    callback.onError(formError.getErrorCode(), formError.getMessage(), null, null);
                }
            }else{
                LogUtil.d(AdConstants.TAG, "UMP", "showPrivacyOptionsForm Success.");
                if(callback != null){
                    callback.onSuccess(200, "Success", null);
                }
            }
        });
    }

    public void gatherConsent(final Activity activity, final WACallback callback){
        Bundle aMetas = WAUtil.getMataDatasFromManifest(activity.getApplicationContext());
        // UMP stays disabled unless the manifest enables it explicitly
        boolean umpCanShow = false;
        // UMP runs only when the manifest meta-data key is present and true. A missing bundle or
        // key counts as disabled.
        if(aMetas != null && !aMetas.isEmpty() && aMetas.containsKey("com.wa.sdk.UMP_ENABLE")){
            umpCanShow = aMetas.getBoolean("com.wa.sdk.UMP_ENABLE", false);
        }
        if(!umpCanShow){
            LogUtil.d(AdConstants.TAG, "UMP", "not enable and return success");
            if(callback != null){
                callback.onSuccess(200, "not enable and return success", null);
            }
            // Also completes and clears the stored callback, so a listener registered through
            // setCallback receives this immediate success.
            if(this.callback != null){
                this.callback.onSuccess(200, "Success", null);
                this.callback = null;
            }
            return;
        }
        loadTestConfig(activity);

        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        // Debug settings apply only when loadTestConfig enabled debugging with a non-empty test
        // device id. The geography value passed depends on eeaDebug.
        if(debugEnabled && !TextUtils.isEmpty(testDeviceId)){
            //设置测试
            ConsentDebugSettings.Builder debugSettingsBuilder = new ConsentDebugSettings.Builder(activity);
            debugSettingsBuilder.setDebugGeography(eeaDebug ? 1 : 4);
            debugSettingsBuilder.addTestDeviceHashedId(testDeviceId);
            ConsentDebugSettings debugSettings = debugSettingsBuilder.build();
            builder.setConsentDebugSettings(debugSettings);
        }

        ConsentRequestParameters params = builder.build();

        // Only this line assigns consentInformation, which isPrivacyOptionsRequired then depends
        // on.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        // Reset happens before the update request, so a test run starts from a cleared consent
        // state.
        if(debugEnabled && resetConsent){
            consentInformation.reset();
        }

        ConsentInformation.OnConsentInfoUpdateSuccessListener successListener = new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                // The consent information state was updated.
                // You are now ready to check if a form is available.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        formError -> {
                            // Consent has been gathered.
                            // 同意表单加载失败
                            if (formError != null) {
                                LogUtil.e(AdConstants.TAG, "UMP", String.format("同意采集失败, 错误码: %s, 内容: %s", formError.getErrorCode(), formError.getMessage()));
                            }

                            // A form error is only logged. The result depends on canRequestAds, so
                            // consent stored earlier still leads to success even when the form
                            // fails. Success reports 200 and refusal reports 400.
                            if (consentInformation.canRequestAds()) {
                                LogUtil.d(AdConstants.TAG, "UMP", "同意采集完成, canRequestAds 为 true.");
                                callback.onSuccess(200, "Success", null);
                                if(ConsentManager.this.callback != null){
                                    ConsentManager.this.callback.onSuccess(200, "Success", null);
                                    ConsentManager.this.callback = null;
                                }
                            } else {
                                LogUtil.e(AdConstants.TAG, "UMP", "同意采集完成, 但是 canRequestAds 为 false.");
                                callback.onError(400, "Consent gathering success, but canRequestAds is false.", null, null);
                                if(ConsentManager.this.callback != null){
                                    ConsentManager.this.callback.onError(400, "Consent gathering success, but canRequestAds is false.", null, null);
                                    ConsentManager.this.callback = null;
                                }
                            }
                        });
            }
        };

        ConsentInformation.OnConsentInfoUpdateFailureListener failureListener = new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(FormError formError) {
                // Handle the error.
                LogUtil.e(AdConstants.TAG, "UMP", String.format("同意更新失败, 重试："+retryCount+", Max:"+maxRetries+", 错误码: %s, 内容: %s", formError.getErrorCode(), formError.getMessage()));

                // Example with maxRetries 3: failures with retryCount 0, 1 and 2 each schedule a
                // retry one second later. The failure at retryCount 3 reports 400. That makes four
                // attempts in total, or five when maxRetries is 4.
                if(retryCount < maxRetries){
                    retryCount ++;
                    if(handler == null){
                        handler = new Handler(Looper.getMainLooper());
                    }
                    if(retryTask == null){
                        // The task gets this same failure listener, so every retry failure comes
                        // back here and shares retryCount.
                        retryTask = new ConsentRetryTask(consentInformation, activity, params, successListener, this);
                    }
                    handler.postDelayed(retryTask, 1000);
                }else{
                    //更新失败
                    String errorMsg = "Consent update failed: "+formError.getErrorCode()+" - "+formError.getMessage();
                    callback.onError(400, errorMsg, null, null);
                    if(ConsentManager.this.callback != null){
                        ConsentManager.this.callback.onError(400, errorMsg, null, null);
                        ConsentManager.this.callback = null;
                    }
                }
            }
        };

        // Cancels a retry still pending from an earlier call, so it cannot fire with the old
        // activity and listeners.
        if(handler != null && retryTask != null){
            handler.removeCallbacks(retryTask);
            retryTask = null;
            LogUtil.w(AdConstants.TAG, "UMP", "Reset RetryTask.");
        }
        retryCount = 0;
        // Allows three retries when a stored callback is registered and four otherwise.
        maxRetries = (this.callback != null) ? 3 : 4;

        // Request a consent info update; the listeners show the form or retry on failure.
        consentInformation.requestConsentInfoUpdate(activity, params, successListener, failureListener);
        // Checked right after the request is issued, so consent stored earlier lets this call
        // report success without waiting for the listeners. The stored callback is cleared here,
        // so the listeners will not notify it again.
        if(consentInformation.canRequestAds()){
            LogUtil.d(AdConstants.TAG, "UMP", "canRequestAds already true and return success.");
            callback.onSuccess(200, "Success", null);
            if(this.callback != null) {
                this.callback.onSuccess(200, "Success", null);
                this.callback = null;
            }
        }
    }

    /**
     * Re-sends the captured update request, with the same activity, parameters and listeners, each
     * time the handler runs it.
     */
    private class ConsentRetryTask implements Runnable{
        private ConsentInformation consentInformation;
        private Activity activity;
        private ConsentRequestParameters params;
        private ConsentInformation.OnConsentInfoUpdateSuccessListener successListener;
        private ConsentInformation.OnConsentInfoUpdateFailureListener failureListener;

        public ConsentRetryTask(ConsentInformation information,
                Activity activity,
                ConsentRequestParameters params,
                ConsentInformation.OnConsentInfoUpdateSuccessListener successListener,
                ConsentInformation.OnConsentInfoUpdateFailureListener failureListener) {
            this.consentInformation = information;
            this.activity = activity;
            this.params = params;
            this.successListener = successListener;
            this.failureListener = failureListener;
        }

        @Override
        public void run() {
            if(consentInformation != null){
                consentInformation.requestConsentInfoUpdate(activity, params, successListener, failureListener);
            }
        }
    }

    /**
     * Reads the "wa_sdk_ump_test_config" preference file. The values apply only when debugging is
     * on and a device id is set; otherwise the current field values stay unchanged.
     */
    public void loadTestConfig(Context context){
        WASharedPrefHelper sh = WASharedPrefHelper.newInstance(context, "wa_sdk_ump_test_config");
        boolean debugEnabledInner = sh.getBoolean("wa_sdk_ump_test_debug", false);
        boolean eeaDebugInner = sh.getBoolean("wa_sdk_ump_test_eea", false);
        boolean resetConsentInner = sh.getBoolean("wa_sdk_ump_test_reset", false);
        String testDeviceIdInner = sh.getString("wa_sdk_ump_test_device_id", "");
        if(debugEnabledInner && !TextUtils.isEmpty(testDeviceIdInner)){
            debugEnabled = true;
            eeaDebug = eeaDebugInner;
            resetConsent = resetConsentInner;
            testDeviceId = testDeviceIdInner;
            LogUtil.w(AdConstants.TAG, "UMP", "启用测试，isEEA："+eeaDebug+"，Reset："+resetConsent+"，TestDeviceId："+testDeviceId);
        }
    }

    /**
     * The stored callback receives the next gatherConsent outcome and is then cleared. Whether it
     * is set also decides that call's maxRetries.
     */
    public void setCallback(WACallback callback) {
        this.callback = callback;
    }
}
