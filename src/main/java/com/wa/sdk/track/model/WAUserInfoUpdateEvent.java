package com.wa.sdk.track.model;

import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.track.WAEventParameterName;
import com.wa.sdk.track.WAEventType;

/**
 * The role's basic info was set or changed (ghw_user_info_update, with "nickname").
 */
public class WAUserInfoUpdateEvent extends WAGhwEvent {

    public WAUserInfoUpdateEvent(String nickname) {
        super(createBuilder(nickname));
    }

    /**
     * Like the other role events, this pushes the new nickname to WACoreProxy when the event is
     * constructed.
     */
    private static WAEvent.Builder createBuilder(String nickname) {
        WACoreProxy.setNickname(nickname);
        return new WAEvent.Builder()
                .setDefaultEventName(WAEventType.USER_INFO_UPDATE)
                .addDefaultEventValue(WAEventParameterName.NICKNAME, nickname);
    }
}
