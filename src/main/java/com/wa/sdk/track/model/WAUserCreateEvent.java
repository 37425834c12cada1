/*
 * Builds the user-created event for a new role. A static helper passes server id, nickname and
 * game user id to WACoreProxy, then prepares a USER_CREATED builder carrying nickname and register
 * time. The constructor hands that builder to WAGhwEvent and logs the inputs. Optional setters can
 * then attach further role attributes through the inherited addParam.
 */
package com.wa.sdk.track.model;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.track.WAEventParameterName;
import com.wa.sdk.track.WAEventType;

/**
 * User creates a new role record
 */
public class WAUserCreateEvent extends WAGhwEvent {

    public WAUserCreateEvent(String serverId, String gameUserId, String nickname,
                             long regTime) {
        // The builder comes from a static helper because Java requires the super call to come
        // first, so no instance code can run before it; as a result the WACoreProxy setters run
        // during construction.
        super(createBuilder(serverId, gameUserId, nickname, regTime));
        LogUtil.i("WASDK_BASE_5.10.0", "WAUserCreateEvent - serverId: " + serverId
                + " , gameUserId:" + gameUserId + " , nickname:" + nickname
                + " , registerTime:" + regTime);
    }

    /**
     * serverId and gameUserId are only handed to WACoreProxy and do not become values of this
     * event, while nickname goes both to WACoreProxy and into the event.
     */
    private static WAEvent.Builder createBuilder(String serverId, String gameUserId,
                                                 String nickname, long regTime) {
        WACoreProxy.setServerId(serverId);
        WACoreProxy.setNickname(nickname);
        WACoreProxy.setGameUserId(gameUserId);
        WAEvent.Builder builder = new WAEvent.Builder();
        builder.setDefaultEventName(WAEventType.USER_CREATED);
        builder.addDefaultEventValue(WAEventParameterName.NICKNAME, nickname);
        // regTime is added as the long the caller passed, with no unit conversion here.
        builder.addDefaultEventValue(WAEventParameterName.REGISTER_TIME, regTime);
        return builder;
    }

    /**
     * Setting the character class (according to the game).
     */
    public void setRoleType(String roleType) {
        addParam(WAEventParameterName.ROLE_TYPE, roleType);
    }

    /**
     * Set gender.
     */
    public void setGender(int gender) {
        addParam(WAEventParameterName.GENDER, gender);
    }

    /**
     * Set character vip level.
     */
    public void setVip(int vip) {
        addParam(WAEventParameterName.VIP, vip);
    }

    /**
     * Set binding virtual gold value.
     */
    public void setBindGameGold(int bindGameGold) {
        addParam(WAEventParameterName.BINDED_GAME_GOLD, bindGameGold);
    }

    /**
     * Set unbinding virtual gold value.
     */
    public void setGameGold(int gameGold) {
        addParam(WAEventParameterName.GAME_GOLD, gameGold);
    }

    /**
     * Set fighting (combat power) value
     */
    public void setFighting(int fighting) {
        addParam(WAEventParameterName.FIGHTING, fighting);
    }

    /**
     * Set the status parameter: true is sent as -1, false as 1
     */
    public void setStatus(boolean status) {
        if (status) {
            addParam(WAEventParameterName.STATUS, -1);
        } else {
            addParam(WAEventParameterName.STATUS, 1);
        }
    }

}
