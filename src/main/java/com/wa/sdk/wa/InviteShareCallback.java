/*
 * Wraps a callback so that, after the callback receives the success result, an invite-link share
 * event is tracked with the host's shareType under "shareType".
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackWrapper;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

import java.util.HashMap;
import java.util.Map;

public final class InviteShareCallback extends WACallbackWrapper<Void> {

    public final InviteLinkCallback host;

    public InviteShareCallback(InviteLinkCallback context, WACallback callback) {
        super(callback);
        this.host = context;
    }

    @Override
    public void onSuccess(int code, String message, Void data) {
        // The wrapped callback is notified first. Tracking happens only on success.
        super.onSuccess(code, message, data);
        analyseEvent(host.shareType);
    }

    private static void analyseEvent(int type) {
        final Map<String, Object> params = new HashMap<>();
        params.put("shareType", type);

        final WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_invite_link_share")
                .setDefaultEventValues(params)
                .build();
        event.track(WASdkProperties.getInstance().getApplicationContext());
    }
}
