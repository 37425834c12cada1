/*
 * Builds the import-user event for a role entering a server, deciding first entry itself instead
 * of taking it from the caller. Its static helper passes server id, nickname, level and game user
 * id to WACoreProxy and treats level 0 or 1 as a possible first entry. It then confirms that
 * against a shared-preferences flag keyed by SDK user id and server id.
 */
package com.wa.sdk.track.model;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.WAEventParameterName;
import com.wa.sdk.track.WAEventType;

/**
 * 记录游戏用户创建新角色或登陆游戏
 */
public class WAUserImportEventV2 extends WAGhwEvent {

    public WAUserImportEventV2(String serverId, String gameUserId, String nickname, int level) {
        super(createBuilder(serverId, gameUserId, nickname, level));
    }

    /**
     * 角色等级为 0 或该值时视为首次创角
     */
    private static final int mWAFirstEnterLevel = 1;

    private static WAEvent.Builder createBuilder(String serverId, String gameUserId, String nickname, int level) {
        WACoreProxy.setServerId(serverId);
        WACoreProxy.setNickname(nickname);
        WACoreProxy.setLevel(level);
        WACoreProxy.setGameUserId(gameUserId);

        boolean isFirstEnter = false;
        if (level == mWAFirstEnterLevel || level == 0) {
            isFirstEnter = true;
        }
        String spKey = null;
        if (isFirstEnter) {
            // The key combines the SDK user id and the server id, so the same account is checked
            // separately on each server.
            spKey = "sp_key_ghw_event_first_enter_" + WASdkProperties.getInstance().getUserId() + "_" + serverId;
            boolean isFirstEnterSend = WASharedPrefHelper.newDefaultInstance().getBoolean(spKey, false);
            // A stored true cancels first entry, while a missing value defaults to false and keeps
            // it; for example, level 1 with no stored flag sends 1, and level 5 skips this block
            // and sends 0.
            isFirstEnter = !isFirstEnterSend;
            LogUtil.d("WASDK_BASE_5.10.0", "WAUserImportEventV2 - check first enter: " + isFirstEnter
                    + ", level: " + level + ", spKey: " + spKey + ", isSend: " + isFirstEnterSend);
        }
        LogUtil.i("WASDK_BASE_5.10.0", "WAUserImportEventV2 - serverId: " + serverId
                + " , gameUserId: " + gameUserId + " , nickname: " + nickname
                + " , level: " + level + " , isFirstEnter: " + isFirstEnter);
        WAEvent.Builder builder = new WAEvent.Builder();
        builder.setDefaultEventName(WAEventType.IMPORT_USER);
        builder.addDefaultEventValue(WAEventParameterName.IS_FIRST_ENTER, isFirstEnter ? 1 : 0);
        return builder;
    }

}
