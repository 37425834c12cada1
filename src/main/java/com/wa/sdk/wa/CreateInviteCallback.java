/*
 * Second step of invite link generation, after createInvite. It reports success with the invite
 * code to the listener, then asks for a long link through generateInviteLinkLong with the original
 * title, content and extras; LongInviteLinkCallback handles that result. Errors and cancel go to
 * the listener.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;

public final class CreateInviteCallback implements WACallback {

    public final InviteLinkRequestCallback owner;
    public final String inviteCode;

    public CreateInviteCallback(InviteLinkRequestCallback owner, String inviteCode) {
        this.owner = owner;
        this.inviteCode = inviteCode;
    }

    @Override
    public void onSuccess(int i, String s, Object o) {
        // Any exception here, whether from the listener or from the long link request, is only
        // logged and never reaches the listener.
        try {
            owner.listener.onSuccess(200, "generateInviteLink success", inviteCode);
            owner.social.generateInviteLinkLong(owner.shareTitle, owner.shareContent, owner.extras, new LongInviteLinkCallback(this));
        } catch (Exception e) {
            LogUtil.e(Constants.TAG, "WASdkInvite", "generateInviteLinkLong error:" + LogUtil.getStackTrace(e));
        }
    }

    @Override
    public void onCancel() {
        owner.listener.onCancel();
    }

    @Override
    public void onError(int code, String message, Object extra, Throwable throwable) {
        // createInvite's code and message pass through unchanged; the extra object is dropped.
        owner.listener.onError(code, message, null, throwable);
    }
}
