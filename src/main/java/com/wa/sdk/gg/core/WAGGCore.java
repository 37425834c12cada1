/*
 * Provides the Google-backed core component: initialization asks the GoogleCredentialLogin
 * singleton to check Play Services on the given activity, getGGAdvertisingId reads the advertising
 * ID through reflection, and openReview runs the Play in-app review flow and reports to a
 * WACallback. setDebugMode has no effect. The advertising ID lookup needs no compile-time link to
 * the ads identifier library, so a missing library shows up as a logged ClassNotFoundException and
 * an empty result rather than a crash.
 */
package com.wa.sdk.gg.core;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.google.GoogleCredentialLogin;
import com.wa.sdk.google.SdkTags;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WAGGCore extends WAICore {

    private static final String TAG = SdkTags.tag;

    @Override
    public void initialize(Activity activity) {
        GoogleCredentialLogin.getInstance().checkPlayServices(activity);
    }

    @Override
    public void setDebugMode(boolean isDebug) {

    }

    @Override
    public String getGGAdvertisingId(Context context) {


        // The manifest meta-data flag defaults to true when it is absent, so the lookup runs
        // unless an app sets it to false, and then the library is never touched and an empty
        // string comes back.
        boolean enabled = WAUtil.getMataDataFromManifest(context,"com.wa.sdk.interface.ENABLE_ADS",true);

        if(!enabled){
            return "";
        }

        String advertisingId = "";
        Method idClientMethod;

        try {
            LogUtil.v(TAG, "start get GAID ...");
            // Loading the class by name keeps the library optional: every reflective failure
            // caught below is logged as a warning and leaves advertisingId at its initial empty
            // string.
            Class<?> aIDclass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            LogUtil.v(TAG, "getting gaid cls not null");
            idClientMethod = aIDclass.getMethod("getAdvertisingIdInfo", Context.class);
            idClientMethod.invoke(null, context);
            Object adInfo = idClientMethod.invoke(null, context);
            Method aIDMethod = adInfo.getClass().getMethod("getId");
            Object objAdvertisingID = aIDMethod.invoke(adInfo);
            // A null ID object also leaves the result empty, so callers get "" rather than null in
            // every outcome handled here.
            if (null != objAdvertisingID) {

                advertisingId = objAdvertisingID.toString();
            }
        } catch (ClassNotFoundException e) {
            LogUtil.w(TAG, "------Could not invoke aIDmethod, ClassNotFoundException------" + e.getMessage());

        } catch (NoSuchMethodException e) {
            LogUtil.w(TAG, "------Could not invoke aIDmethod, NoSuchMethodException------" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.w(TAG, "------Could not invoke aIDmethod, IllegalAccessException------" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.w(TAG, "------Could not invoke aIDmethod, InvocationTargetException------" + e.getMessage());
        }
        LogUtil.e(TAG, "------ GAID is: "+advertisingId+" ------");
        return advertisingId;
    }

    @Override
    public void openReview(final Activity activity, final WACallback<Boolean> callback) {
        LogUtil.d(SdkTags.tag, "start open google review ");

        ReviewManager manager = ReviewManagerFactory.create(activity);
        final Task<ReviewInfo> request = manager.requestReviewFlow();
        // requestReviewFlow is asynchronous, so openReview returns before the callback runs; when
        // the request fails, the else branch still reports onSuccess(200, "", true) so the caller
        // carries on as if the flow ran.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow

                        .addOnCompleteListener(v -> {
                            LogUtil.d(SdkTags.tag, "open google review result: complete");
                            callback.onSuccess(200, "", true);
                        })
                        .addOnCanceledListener(() -> {
                            LogUtil.d(SdkTags.tag, "open google review result: cancel");
                        })
                        .addOnSuccessListener(r -> {
                            LogUtil.v(SdkTags.tag, "open google review result: success");
                        })
                        .addOnFailureListener(e -> {
                            LogUtil.e(SdkTags.tag, "open google review result: failure - " + e);
                        });

            } else {
                // There was some problem, continue regardless of the result.
                callback.onSuccess(200, "", true);
                LogUtil.e(SdkTags.tag, "There was some problem, continue regardless of the result.");
            }
        });
    }
}
