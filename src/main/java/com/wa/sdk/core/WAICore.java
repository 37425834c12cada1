package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

/**
 * A CORE component. WACoreProxy starts every registered one; the WINGA one also loads the online
 * parameters and serves the client id, privacy and exit calls. A component overrides what it
 * serves; the rest answer as a missing component does in WACoreProxy.
 */
public abstract class WAICore {

    public abstract void initialize(Activity activity);

    public abstract void setDebugMode(boolean debugMode);

    public void loadParameterAsync(Context context, WACallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(200, "Success", null);
        }
    }

    public String getClientId(Context context) {
        return "";
    }

    public String getPrivacyUpdateTime(Context context) {
        return "";
    }

    public String getPrivacyUrl(Context context) {
        return "";
    }

    public void showPrivacyUI(Context context, WACallback<WAResult> callback) {
    }

    public void showOpenUrl(Context context, WACallback<WAResult> callback) {
    }

    public void reportInstallCampaign(Context context) {
    }

    public void exitGame(Activity activity, WACallback<WAResult> callback) {
        if (callback != null) {
            callback.onSuccess(200, "exit success", null);
        }
    }

    public void destroy(Context context) {
    }
}
