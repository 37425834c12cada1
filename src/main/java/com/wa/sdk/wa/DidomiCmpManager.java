/*
 * Wraps the Didomi consent SDK in a process-wide singleton. initialize finds a consent notice id,
 * sets up Didomi and registers ready and error handlers; once Didomi is ready, each CMP_VENDOR
 * component is told consent management is on and, when no user status needs collecting, receives
 * the current consent. With no notice id, a setup failure or a Didomi error, vendors are told
 * consent management is off instead. Other calls (regulation check, preferences, consent update)
 * wait for Didomi through callAfterReady, and runAfterInitCallbacks runs queued
 * CompletionCallbacks once, which the error handler triggers.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.cmp.WAICmpVendor;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WACPHelper;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.Regulation;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;
import io.didomi.sdk.models.CurrentUserStatus;

import java.util.ArrayList;
import java.util.Iterator;

public final class DidomiCmpManager {

    /**
     * CompletionCallbacks queued to run when CMP setup ends; runAfterInitCallbacks removes each
     * one after it has run.
     */
    public final ArrayList afterInitCallbacks = new ArrayList<>();
    public boolean userStatusCollected;//是否是需要同意弹框的地区
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile DidomiCmpManager instance;
    public String consentNoticeId;
    public boolean initialized;
    /**
     * Set by initialize; while false, checkRegulation answers at once without asking Didomi.
     */
    public boolean hasConsentNotice;

    public static DidomiCmpManager getInstance() {
        if (instance == null) {
            synchronized (DidomiCmpManager.class) {
                if (instance == null) {
                    instance = new DidomiCmpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports through the callback whether GDPR applies. Without a notice id it answers right away
     * with 400 and false; otherwise it waits for Didomi and answers 200 with true only for
     * Regulation.GDPR. A null callback is allowed on both paths.
     */
    public final void checkRegulation(WACallback callback) {
        if (!this.hasConsentNotice) {
            if (callback != null) {
                callback.onSuccess(400, "failed", false);
            }
            return;
        }

        callAfterReady(() -> {
            Regulation regulation = Didomi.getInstance().getApplicableRegulation();
            boolean z = regulation == Regulation.GDPR;
            if (callback != null) {
                callback.onSuccess(200, "success", z);
            }
        });
    }

    /**
     * Registers the callable to run once Didomi is ready; if the registration throws, the error is
     * only logged and the callable never runs.
     */
    public static void callAfterReady(DidomiCallable didomiCallback) {
        try {
            Didomi.getInstance().onReady(didomiCallback);
        } catch (Exception e) {
            LogUtil.e(Constants.TAG, "DidomiCmp", "callAfterReady  Error:" + e);
        }
    }

    public final void initialize(Activity activity) {
        // initialized becomes true only after Didomi.initialize returns without throwing, so a
        // failed attempt can be made again later.
        if (this.initialized) {

            LogUtil.d(Constants.TAG, "DidomiCmp", "already initialize.");
            return;
        }
        Bundle mataDatasFromManifest = WAUtil.getMataDatasFromManifest(activity);
        // A manifest value takes precedence; the online client parameter is used when the manifest
        // value is absent or empty.
        if (mataDatasFromManifest != null && !mataDatasFromManifest.isEmpty() && mataDatasFromManifest.containsKey("com.wa.sdk.CONSENT_NOTICE_ID")) {
            this.consentNoticeId = mataDatasFromManifest.getString("com.wa.sdk.CONSENT_NOTICE_ID", "");
        }

        if (TextUtils.isEmpty(this.consentNoticeId)) {
            this.consentNoticeId = WASdkOnlineParameter.getInstance().getClientParameter().getConsentNoticeId();
        }

        this.hasConsentNotice = !TextUtils.isEmpty(this.consentNoticeId);
        if (!this.hasConsentNotice) {
            LogUtil.w(Constants.TAG, "DidomiCmp", "Not initialize Didomi, no config Notice ID.");
            DidomiCmpManager.disableCmpVendors();
        } else {
            // Didomi's UI setup needs a FragmentActivity; with a plain Activity the vendors are
            // disabled and the integration error goes to WACPHelper.crash.
            if (!(activity instanceof FragmentActivity)) {
                LogUtil.e(Constants.TAG, "DidomiCmp", "Didomi initialize error, Activity object is not FragmentActivity");
                DidomiCmpManager.disableCmpVendors();
                WACPHelper.crash(WACPHelper.IntegrationError.ConsentActivityError);
                return;
            }

            FragmentActivity fragmentActivity = (FragmentActivity) activity;

            Didomi.getInstance().setupUI(fragmentActivity);

            try {
                Didomi.getInstance().addEventListener(new DidomiConsentListener(this));
                Didomi.getInstance().onReady(() -> onDidomiReady());

                Didomi.getInstance()
                        .onError(() -> {
                            LogUtil.e(Constants.TAG, "DidomiCmp", "onError: first init without network.");
                            disableCmpVendors();
                            this.userStatusCollected = false;
                            this.runAfterInitCallbacks();
                        });

                WAParameterResult mClientParameterResult;
                mClientParameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
                // Verbose Didomi logging is turned on only when the client parameter marks this as
                // a test device.
                if (mClientParameterResult != null && 1 == mClientParameterResult.getIsTestDevice()) {
                    Didomi.getInstance().setLogLevel(Log.VERBOSE);
                    LogUtil.v(Constants.TAG, "DidomiCmp", "enable log VERBOSE");
                }
                DidomiInitializeParameters parameters = new DidomiInitializeParameters("YOUR_DIDOMI_API_KEY", null, null, null, false, null, this.consentNoticeId);
                LogUtil.i(Constants.TAG, "DidomiCmp", "initialize Notice ID: " + this.consentNoticeId);
                Didomi.getInstance().initialize(activity.getApplication(), parameters);

                // Reached only when every call above returned normally; any exception instead
                // disables the vendors and leaves initialized false.
                this.initialized = true;
            } catch (Exception e) {
                LogUtil.e(Constants.TAG, "DidomiCmp", "CMP initialize error:" + e);
                disableCmpVendors();
            }
        }
    }

    /**
     * Ready handler: stores whether Didomi wants to collect user status, enables every CMP vendor,
     * and when no collection is needed pushes the stored consent to the vendors at once.
     */
    public final void onDidomiReady() throws DidomiNotReadyException {
        boolean shouldUserStatusBeCollected = Didomi.getInstance().shouldUserStatusBeCollected();
        Regulation applicableRegulation = Didomi.getInstance().getApplicableRegulation();
        this.userStatusCollected = shouldUserStatusBeCollected;

        LogUtil.w(Constants.TAG, "DidomiCmp", "shouldUserStatusBeCollected: " + shouldUserStatusBeCollected + ", regulation:" + applicableRegulation);

        LogUtil.v(Constants.TAG, "DidomiCmp", "call onEnableCmp");
        // Vendor components are created by name from the CMP_VENDOR module list on each call;
        // names that yield null are skipped.
        for (String str : WASdkProperties.getInstance().getComponentsByModule("CMP_VENDOR").keySet()) {
            WAICmpVendor iCmpVendor = (WAICmpVendor) WAComponentFactory.createComponent(str, "CMP_VENDOR");
            if (iCmpVendor != null) {
                iCmpVendor.onEnableCmp();
            }
        }

        if (!this.userStatusCollected) {
            updateVendorConsent();
        }
    }

    public static void disableCmpVendors() {
        LogUtil.v(Constants.TAG, "DidomiCmp", "call onDisableCmp");
        for (String str : WASdkProperties.getInstance().getComponentsByModule("CMP_VENDOR").keySet()) {
            WAICmpVendor iCmpVendor = (WAICmpVendor) WAComponentFactory.createComponent(str, "CMP_VENDOR");
            if (iCmpVendor != null) {
                iCmpVendor.onDisableCmp();
            }
        }
    }

    /**
     * Reads two vendor entries from Didomi's current user status, treating a missing entry as not
     * enabled. Each vendor gets updateConsent(true) only when both are enabled, and
     * updateFirebaseConsent gets the Google and Google Analytics flags separately; for example,
     * Google enabled and Analytics missing gives updateConsent(false) and
     * updateFirebaseConsent(true, false).
     */
    public static void updateVendorConsent() {
        callAfterReady(() -> {
            CurrentUserStatus currentUserStatus = Didomi.getInstance().getCurrentUserStatus();
            CurrentUserStatus.VendorStatus vendorStatus = currentUserStatus.getVendors().get("googleana-4TXnJigR");
            CurrentUserStatus.VendorStatus vendorStatus2 = currentUserStatus.getVendors().get("google");
            boolean z = vendorStatus != null && vendorStatus.getEnabled();
            boolean z2 = vendorStatus2 != null && vendorStatus2.getEnabled();
            LogUtil.i(Constants.TAG, "DidomiCmp", "setting consent state, Google:" + z2 + ", GoogleAnalytics:" + z + ", TCF: " + currentUserStatus.getConsentString());
            for (String str : WASdkProperties.getInstance().getComponentsByModule("CMP_VENDOR").keySet()) {
                WAICmpVendor iCmpVendor = (WAICmpVendor) WAComponentFactory.createComponent(str, "CMP_VENDOR");
                if (iCmpVendor != null) {
                    iCmpVendor.updateConsent(z && z2);
                    iCmpVendor.updateFirebaseConsent(z2, z);
                }
            }
        });
    }

    /**
     * In debug mode the regulation check runs first and reports to a DebugConsentCallback. The
     * preferences call waits for Didomi to be ready.
     */
    public final void showPreferences(FragmentActivity activity) {
        if (WACPHelper.isDebugMode()) {
            checkRegulation(new DebugConsentCallback());
        }
        callAfterReady(() -> Didomi.getInstance().showPreferences(activity));
    }

    /**
     * Runs each non-null queued callback in list order, then removes only those that ran, so null
     * entries stay in the list. Removal waits until the index loop is done, so no entry is skipped
     * while iterating.
     */
    public final void runAfterInitCallbacks() {
        if (this.afterInitCallbacks.isEmpty()) {
            return;
        }

        LogUtil.d(Constants.TAG, "DidomiCmp", "AfterInitShowingCallback not empty, size:" + this.afterInitCallbacks.size() + ", list:" + this.afterInitCallbacks);

        ArrayList list = new ArrayList();
        for (int i = 0; i < this.afterInitCallbacks.size(); i++) {
            CompletionCallback completionCallback = (CompletionCallback) this.afterInitCallbacks.get(i);
            if (completionCallback != null) {
                completionCallback.onCompleted();
                list.add(completionCallback);
            }
        }

        Iterator it = list.iterator();
        while (it.hasNext()) {
            CompletionCallback callback = (CompletionCallback) it.next();
            String str = callback.toString();
            boolean remove = this.afterInitCallbacks.remove(callback);
            LogUtil.d(Constants.TAG, "DidomiCmp", "Remove mAfterInitShowingCallbacks called index:" + remove + " , callbackString:" + str);
        }
    }
}
