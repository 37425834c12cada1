/*
 * Deprecated builder for the import-user event. A static helper passes server id, nickname, level
 * and game user id to WACoreProxy and returns an IMPORT_USER builder. The constructor passes that
 * builder to WAGhwEvent and then logs the inputs.
 */
package com.wa.sdk.track.model;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.track.WAEventParameterName;
import com.wa.sdk.track.WAEventType;

/**
 * A record of a user logging in after installing the game
 */
@Deprecated
public class WAUserImportEvent extends WAGhwEvent {

    public WAUserImportEvent(String serverId, String gameUserId, String nickname,
                             int level, boolean isFirstEnter) {
        super(createBuilder(serverId, gameUserId, nickname, level, isFirstEnter));
        LogUtil.i("WASDK_BASE_5.10.0", "WAUserImportEvent - serverId: " + serverId
                + " , gameUserId:" + gameUserId + " , nickname:" + nickname
                + " , level:" + level + " , isFirstEnter:" + isFirstEnter);
    }

    private static WAEvent.Builder createBuilder(String serverId, String gameUserId,
                                                 String nickname, int level, boolean isFirstEnter) {
        WACoreProxy.setServerId(serverId);
        WACoreProxy.setNickname(nickname);
        WACoreProxy.setLevel(level);
        WACoreProxy.setGameUserId(gameUserId);
        WAEvent.Builder builder = new WAEvent.Builder();
        builder.setDefaultEventName(WAEventType.IMPORT_USER);
        // The caller alone decides first entry and nothing stored is consulted; the flag is sent
        // as an integer, so true becomes 1 and false becomes 0.
        builder.addDefaultEventValue(WAEventParameterName.IS_FIRST_ENTER, isFirstEnter ? 1 : 0);
        return builder;
    }

}
