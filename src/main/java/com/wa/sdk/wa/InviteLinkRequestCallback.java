/*
 * Holds every argument of an invite request so the chain of callbacks can reach them;
 * CreateInviteCallback reads listener, social, shareTitle, shareContent and extras from this
 * object. On success the link is tracked with the deep link parameters parsed from extras. On
 * failure the listener receives a 400 error.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.social.WAISocial;

import java.util.HashMap;

/**
 * First step of invite link generation: it tracks the link, then passes it to createInvite, and
 * CreateInviteCallback continues from there.
 */
public final class InviteLinkRequestCallback extends WACommCallback<String> {

    public final InviteManager inviteService;
    public final HashMap extras;
    public final String userId;
    public final String serverId;
    public final String gameUserId;
    public final InviteLinkCallback listener;
    public final WAISocial social;
    public final String shareTitle;
    public final String shareContent;

    public InviteLinkRequestCallback(InviteManager inviteService, HashMap extras, String userId, String serverId, String gameUserId, InviteLinkCallback listener, WAISocial social, String shareTitle, String shareContent) {
        this.inviteService = inviteService;
        this.extras = extras;
        this.userId = userId;
        this.serverId = serverId;
        this.gameUserId = gameUserId;
        this.listener = listener;
        this.social = social;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
    }

    @Override
    public void onSuccess(int code, String message, String inviteLink) {
        InviteEventTracker.trackInviteLinkGenerate(inviteLink, InviteEventTracker.parseDeepLinkParams(extras));
        // The link itself becomes CreateInviteCallback's inviteCode, which is the value the
        // listener later receives on success.
        InviteManager.createInvite(inviteService, userId, serverId, gameUserId, inviteLink, new CreateInviteCallback(this, inviteLink));
    }

    @Override
    public void onError(int code, String message, String extra, Throwable throwable) {
        // The original code is placed in the message. For example, code 500 with "timeout" becomes
        // error 400 with "generateInviteLink failed (500): timeout".
        listener.onError(400, "generateInviteLink failed (" + code + "): " + message, null, null);
    }
}
