/*
 * Takes the result of generating an invite link and shares that link. It always dismisses the
 * loading dialog first. On error it passes the code and exception to the caller's callback with
 * null data. On success it shares through the Facebook social component when shareType is 1 and
 * through the system share in every other case. In both cases the caller's callback is wrapped in
 * an InviteShareCallback.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.social.WAISocial;
import com.wa.sdk.wa.widget.LoadingDialog;

public final class InviteLinkCallback extends WACommCallback<String> {

    public final InviteManager inviteHelper;
    public final LoadingDialog loadingDialog;
    public final int shareType;
    public final WACallback<Void> callback;
    public final Activity activity;

    public InviteLinkCallback(InviteManager inviteHelper, LoadingDialog loadingDialog,
                       int shareType, WACallback<Void> callback, Activity activity) {
        this.inviteHelper = inviteHelper;
        this.loadingDialog = loadingDialog;
        this.shareType = shareType;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String errorMsg, String data, Throwable exception) {
        // The dialog and the callback are both optional, so each is checked for null on its own.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (callback != null) {
            callback.onError(errorCode, errorMsg, null, exception);
        }
    }

    @Override
    public void onSuccess(int code, String message, String data) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        final String inviteLink = data;
        // share type 1: Facebook, otherwise: system share
        LogUtil.d(Constants.TAG, "generateInviteLink: " + inviteLink + "\n" +
                "  start share link with " + (shareType == 1 ? "facebook" : "system") + " ..."
        );
        // The wrapper gets this object and the caller's callback, so the share result can reach
        // the caller.
        InviteShareCallback callback = new InviteShareCallback(this, this.callback);
        if (shareType == 1) {
            // The Facebook module is looked up by name at run time. A null result means it is not
            // present, and the invite then fails through failInvite instead of falling back to the
            // system share.
            WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
            if (social == null) {
                InviteManager.failInvite("shareWithFacebook not fount facebook social module", callback);
                return;
            }
            String shareTitle = inviteHelper.linkConfig.title;
            // The configured title is passed both as the title and as the description argument of
            // shareLink.
            social.shareLink(this.activity, shareTitle, shareTitle, inviteLink, callback);
        } else {
            inviteHelper.shareWithSystem(this.activity, inviteLink, callback);
        }
    }
}
