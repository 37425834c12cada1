/*
 * Immutable pair of event name and payload that EventBus hands to each listener; only the payload
 * has a getter.
 */
package com.calnefen;

/**
 * 事件
 */
public class EventMessage {

    private final String eventName;
    private final Object eventData;

    public EventMessage(String eventName, Object eventData) {
        this.eventName = eventName;
        this.eventData = eventData;
    }

    public Object getData() {
        return eventData;
    }
}
