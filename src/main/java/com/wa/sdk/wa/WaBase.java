package com.wa.sdk.wa;

/**
 * Names of the events the WA track module sends on its own, beside those in WAEventType.
 * AppTrackingManager reads every field as a reserved name, so a game event with one of these
 * names is sent as is, without the "ghw_self_" prefix.
 */
public interface WaBase {

    /** 心跳事件 */
    String HEARTBEAT = "ghw_heartbeat";
    /** 会话事件 */
    String SESSION = "ghw_session";
}
