/*
 * Reads the Google Play install referrer. startReferrerConnection does nothing when send_flag_2 in
 * the sp_campaign_cache preferences is true. Otherwise it opens an InstallReferrerClient and gives
 * its listener this helper, the client and the activity. handleReferrer fetches the referrer,
 * passes a non-empty value to CampaignTracker five seconds later on the main thread, and ends the
 * connection.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

/**
 * Utility class for retrieving install referrer info from Google Play.
 */
public final class InstallReferrerHelper {

    /**
     * Lazy singleton with double-checked locking; volatile makes other threads see a fully built
     * instance.
     */
    public volatile static InstallReferrerHelper instance;

    public static InstallReferrerHelper getInstance() {
        if (instance == null) {
            synchronized (InstallReferrerHelper.class) {
                if (instance == null) {
                    instance = new InstallReferrerHelper();
                }
            }
        }
        return instance;
    }

    public void startReferrerConnection(final Activity activity) {
        WASharedPrefHelper sp = WASharedPrefHelper.newInstance(activity.getApplicationContext(), "sp_campaign_cache");
        boolean sentFlag = sp.getBoolean("send_flag_2", false);
        if (sentFlag) {
            return;
        }

        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(activity).build();
            referrerClient.startConnection(new InstallReferrerListener(this, referrerClient, activity));
        } catch (Exception e) {
            ErrorLogUtil.logException(e, new StringBuilder("谷歌Play Install Referrer exception: "), Constants.TAG);
        }
    }

    /**
     * Static, and works only on the client it is given; a null client is ignored without touching
     * the activity.
     */
    public static void handleReferrer(InstallReferrerClient referrerClient, final Activity activity) {
        if (referrerClient == null) {
            return;
        }

        ReferrerDetails response;
        try {
            response = referrerClient.getInstallReferrer();
        } catch (RemoteException e) {
            e.printStackTrace();
            // The connection is ended on the failure path as well before returning.
            referrerClient.endConnection();
            return;
        }

        final String referrerUrl = response.getInstallReferrer();
        LogUtil.w(Constants.TAG, "google referrer info：" + referrerUrl);
        if (!StringUtil.isEmpty(referrerUrl)) {
            // The activity reference is held until the delayed task runs 5000 ms later; an empty
            // referrer schedules nothing.
            WAExecutor.getInstance().postDelayOnMainThread(() -> CampaignTracker.getInstance().onInstallReferrer(activity, referrerUrl), 5000L);
        }

        referrerClient.endConnection();
    }
}
