/*
 * Runs the second step of an invite: once the invite link config has loaded, it starts link
 * generation with the saved InviteLinkCallback. If loading fails, the invite fails through that
 * same callback. The config object passed to onSuccess is not read here.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACommCallback;

public final class InviteLinkConfigCallback extends WACommCallback<LoginConfigInfo> {

    public final InviteManager inviteHelper;
    public final InviteLinkCallback linkCallback;

    public InviteLinkConfigCallback(InviteManager inviteHelper, InviteLinkCallback linkCallback) {
        this.inviteHelper = inviteHelper;
        this.linkCallback = linkCallback;
    }

    @Override
    public void onError(int errorCode, String errorMsg, LoginConfigInfo data, Throwable exception) {
        // The server's error code and message are replaced by a fixed text given to failInvite.
        InviteManager.failInvite("generateInviteLink not fount invite config.", this.linkCallback);
    }

    @Override
    public void onSuccess(int code, String message, LoginConfigInfo data) {
        this.inviteHelper.generateInviteLink(this.linkCallback);
    }
}
