/*
 * Watches tracked events and, when the invite report trigger event occurs, grants the invite
 * reward if user_invite deep link data was stored. The trigger name comes from the InviteManager's
 * linkConfig, so it depends on the invite config having been fetched. Only the Object overload
 * acts; the WAEvent overload ignores events.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.track.observer.WATrackEventObserver;
import com.wa.sdk.wa.track.model.Event;

public final class InviteTrackObserver extends WATrackEventObserver {

    public final InviteManager inviteManager;

    public InviteTrackObserver(InviteManager inviteHelper) {
        this.inviteManager = inviteHelper;
    }

    @Override
    public void onGhwEventTrack(WAEvent event) {
        // NO-OP
    }

    @Override
    public void onGhwEventTrack(Object eventInterface) {
        // The object must be the SDK's Event type; anything else makes the cast throw.
        Event event = (Event) eventInterface;
        String eventName = event.getEvent();
        // 如果linkConfig未获取到配置，则使用自定义事件判断
        String customEvent = inviteManager.linkConfig != null && !TextUtils.isEmpty(inviteManager.linkConfig.reportTiming) ? inviteManager.linkConfig.reportTiming : "ghw_self_tutorial_completed";
        // The trigger is linkConfig.reportTiming when the config is fetched with one, and
        // ghw_self_tutorial_completed otherwise.
        if (customEvent.equals(eventName)) {
            boolean inviteDeepLinkData = DeepLinkDataHelper.hasDeepLinkData("user_invite");
            LogUtil.w(Constants.TAG, "WASdkInvite", "reach reportTiming " + eventName + " and hasInviteDeepLinkData is " + inviteDeepLinkData);
            if (inviteDeepLinkData) {
                WASharedPrefHelper prefs = WASharedPrefHelper.newInstance(WASdkProperties.getInstance().getApplicationContext(), "wa_sdk_deep_link_config");
                // The reward input is the stored deep-link JSON for user_invite, or an empty
                // string if none was saved.
                String deepLinkDataString = prefs.getString("sp_key_af_deep_link_data_user_invite", "");
                InviteManager.saveInviteReward(inviteManager, DeepLinkDataHelper.jsonToMap(deepLinkDataString), 0);
            }
        }
    }
}
