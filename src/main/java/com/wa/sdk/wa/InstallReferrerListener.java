/*
 * Receives the install-referrer connection result for InstallReferrerHelper. An OK response passes
 * the client and activity to handleReferrer, and every other response ends the connection. When
 * the service disconnects, the listener asks the owner to start a new connection with the same
 * activity.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.wa.sdk.common.utils.LogUtil;

public final class InstallReferrerListener implements InstallReferrerStateListener {

    public final InstallReferrerHelper owner;

    public final InstallReferrerClient client;
    public final Activity activity;

    public InstallReferrerListener(InstallReferrerHelper owner, InstallReferrerClient client, Activity activity) {
        this.owner = owner;
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK: {
                InstallReferrerHelper.handleReferrer(client, activity);
                break;
            }
            // Unsupported or unavailable service ends the connection without a retry; other
            // response codes also end the connection.
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED: {
                LogUtil.e(Constants.TAG, "FEATURE_NOT_SUPPORTED");
                if (client != null) {
                    client.endConnection();
                }
                break;
            }
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE: {
                LogUtil.e(Constants.TAG, "SERVICE_UNAVAILABLE");
                if (client != null) {
                    client.endConnection();
                }
                break;
            }
            default:
                if (client != null) {
                    client.endConnection();
                }
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // Reconnection is requested on every disconnect, and this listener sets no retry limit.
        owner.startReferrerConnection(activity);
    }
}
