package com.wa.sdk.track.model;

/**
 * An event the game names itself. The WINGA track component sends a name that is not one of the
 * SDK's event types with the "ghw_self_" prefix.
 */
public class WACustomEvent extends WAEvent {

    public WACustomEvent(String eventName) {
        super(new WAEvent.Builder().setDefaultEventName(eventName));
    }
}
