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

    /**
     * Loads the online parameters on the calling thread.
     *
     * @return whether they loaded
     */
    public boolean loadOnlineParameterAndWaite() {
        return false;
    }

    /**
     * @return the Google advertising id, or "" when this component has none
     */
    public String getGGAdvertisingId(Context context) {
        return "";
    }

    /**
     * Opens the store's in-app review.
     */
    public void openReview(Activity activity, WACallback<Boolean> callback) {
        if (callback != null) {
            callback.onError(400, "WA openReview not supported", true, null);
        }
    }

    /**
     * Fetches the deferred app link the install came with; the callback gets its URL.
     */
    public void fetchDeferredAppLinkData(Context context, WACallback<String> callback) {
        if (callback != null) {
            callback.onError(-102, "Deferred app link not supported", null, null);
        }
    }
}
