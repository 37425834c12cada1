package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

import java.util.HashMap;

/**
 * 获取到长链接后，上报包含长链接和短链接的邀请链接事件
 */
public final class LongInviteLinkCallback extends WACommCallback {

    public final CreateInviteCallback inviteLink;

    public LongInviteLinkCallback(CreateInviteCallback inviteLink) {
        this.inviteLink = inviteLink;
    }

    @Override
    public final void onSuccess(int code, String message, Object data) {
        // data must be the long link string.
        String longLinkUrl = (String) data;
        // The short link is the inviteCode of the owning callback.
        String shortLinkUrl = inviteLink.inviteCode;
        HashMap<String, Object> eventValues = new HashMap<>();
        // Both links are Base64-encoded before they go into the event.
        eventValues.put("inviteUrlShort", WAUtil.encodeBase64(shortLinkUrl));
        eventValues.put("inviteUrlLong", WAUtil.encodeBase64(longLinkUrl));
        WAEvent.Builder longLinkEventBuilder = new WAEvent.Builder()
                .setDefaultEventName("ghw_invite_link_long")
                .setDefaultEventValues(eventValues);
        // Tracked with the application context, so it does not need a live activity.
        longLinkEventBuilder.build().track(WASdkProperties.getInstance().getApplicationContext());
    }
}
