/*
 * Sends invite tracking events through WAEvent and pulls invite data out of deep-link parameters.
 * Each of the three track methods copies the given map's entries into a new HashMap. It wraps that
 * map in an event with a fixed name and tracks it with the SDK's application context.
 * parseDeepLinkParams maps the generic deep_link_sub fields to named invite keys.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class InviteEventTracker {

    //invite link generated
    public static void trackInviteLinkGenerate(String inviteUrlShort, HashMap linkExtraParams) {
        HashMap eventValues = new HashMap();
        // The short URL is Base64-encoded before it is sent. Extra params are copied in after it,
        // so an extra key named inviteUrlShort replaces the encoded value.
        eventValues.put("inviteUrlShort", WAUtil.encodeBase64(inviteUrlShort));
        String key;
        if (!linkExtraParams.isEmpty()) {
            for (Object o : linkExtraParams.keySet()) {
                // Keys are cast to String, so a map holding a non-String key throws
                // ClassCastException here.
                key = (String) o;
                eventValues.put(key, linkExtraParams.getOrDefault(key, ""));
            }
        }
        WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_invite_link_generate")
                .setDefaultEventValues(eventValues)
                .build();
        // Tracking uses the application context held by WASdkProperties rather than a context
        // passed in by the caller.
        event.track(WASdkProperties.getInstance().getApplicationContext());
    }

    //Invite attribution
    public static void trackInviteAttribution(HashMap eventParams) {
        HashMap eventValues = new HashMap();
        String key;
        if (!eventParams.isEmpty()) {
            for (Object o : eventParams.keySet()) {
                key = (String) o;
                // Same copy step as trackInviteLinkGenerate, with no fields added by this method;
                // the event carries only the caller's entries.
                eventValues.put(key, eventParams.getOrDefault(key, ""));
            }
        }
        WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_invite_attribution")
                .setDefaultEventValues(eventValues)
                .build();
        event.track(WASdkProperties.getInstance().getApplicationContext());
    }

    //Invite attribution success
    public static void trackInviteAttributionSuccess(LinkedHashMap eventParams) {
        // The LinkedHashMap's order is not kept, because its entries are copied into a plain
        // HashMap before tracking.
        HashMap eventValues = new HashMap();
        String key;
        if (!eventParams.isEmpty()) {
            for (Object o : eventParams.keySet()) {
                key = (String) o;
                eventValues.put(key, eventParams.getOrDefault(key, ""));
            }
        }
        WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_invite_attribution_success")
                .setDefaultEventValues(eventValues)
                .build();
        event.track(WASdkProperties.getInstance().getApplicationContext());
    }

    public static HashMap parseDeepLinkParams(HashMap deepLinkData) {
        // Every key is read with an empty-string default, so an absent key yields "" rather than
        // null; each value is cast to String.
        String prefix = (String) deepLinkData.getOrDefault("deep_link_value", "");
        String deepLinkSub1 = (String) deepLinkData.getOrDefault("deep_link_sub1", "");
        String deepLinkSub2 = (String) deepLinkData.getOrDefault("deep_link_sub2", "");
        String deepLinkSub3 = (String) deepLinkData.getOrDefault("deep_link_sub3", "");
        String deepLinkSub4 = (String) deepLinkData.getOrDefault("deep_link_sub4", "");
        String deepLinkSub5 = (String) deepLinkData.getOrDefault("deep_link_sub5", "");
        String deepLinkSub6 = (String) deepLinkData.getOrDefault("deep_link_sub6", "");
        String deepLinkSub7 = (String) deepLinkData.getOrDefault("deep_link_sub7", "");
        String deepLinkSub8 = (String) deepLinkData.getOrDefault("deep_link_sub8", "");
        String deepLinkSub9 = (String) deepLinkData.getOrDefault("deep_link_sub9", "");
        HashMap inviteData = new HashMap();
        // Only deep_link_value user_invite fills the result; any other value, including an absent
        // one, returns an empty map. Example: user_invite with deep_link_sub1 "42" and no other
        // subs gives userId "42", and serverId, gameUserId, appId and clientId as "".
        if ("user_invite".equals(prefix)) {
            inviteData.put("userId", deepLinkSub1);
            inviteData.put("serverId", deepLinkSub2);
            inviteData.put("gameUserId", deepLinkSub3);
            inviteData.put("appId", deepLinkSub4);
            inviteData.put("clientId", deepLinkSub5);
        }
        return inviteData;
    }
}
