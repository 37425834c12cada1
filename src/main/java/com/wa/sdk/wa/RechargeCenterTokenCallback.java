/*
 * First step of the recharge-center flow. It holds the user, server, character and name values
 * together with the loading dialog and the final UrlRedirectCallback. On success the received
 * global token and those values go to DeepLinkHandler.requestRechargeCenter, and a CidLinkCallback
 * built on this object finishes the flow. Cancel and error are tracked with AppAuthEvents, close
 * the dialog and end the flow here.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * get token callback.
 */
public final class RechargeCenterTokenCallback implements WACallback {
    /**
     * May be null, so every dismissal checks it first; CidLinkCallback reads the same field to
     * close the dialog after the second request.
     */
    public final LoadingDialog loadingDialog;
    public final String userId;
    public final String serverId;
    public final String characterId;
    public final String name;
    public final DeepLinkHandler owner;
    /**
     * Receives exactly one final outcome, either from this step on cancel or error, or from
     * CidLinkCallback.
     */
    public final UrlRedirectCallback callback;

    public RechargeCenterTokenCallback(DeepLinkHandler owner, String userId, String serverId, String characterId, String name, LoadingDialog loadingDialog, UrlRedirectCallback callback) {
        this.owner = owner;
        this.userId = userId;
        this.serverId = serverId;
        this.characterId = characterId;
        this.name = name;
        this.loadingDialog = loadingDialog;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        String errorCode = "1";
        String errorDetail = "refresh token request cancel";
        AppAuthEvents.trackAppAuthResult(errorCode, errorDetail);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        callback.onCancel();
    }

    @Override
    public void onError(int code, String msg, Object context, Throwable e) {
        String errorCode = "1";
        String errorDetail = "refresh token request error:" + code + ", " + msg;
        ToastUtils.showShortToast("request tk error:" + code + ", " + msg + ", please try again.");
        AppAuthEvents.trackAppAuthResult(errorCode, errorDetail);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The caller sees code 400 with the detail text; the received code survives only inside
        // that text.
        callback.onError(400, errorDetail, null, null);
    }

    @Override
    public void onSuccess(int code, String msg, Object context) {
        // The loading dialog stays open on success and is closed by CidLinkCallback once the cid
        // link request ends.
        String globalToken = (String) context;
        DeepLinkHandler.requestRechargeCenter(owner, userId, globalToken, serverId, characterId, name, new CidLinkCallback(this));
    }
}
