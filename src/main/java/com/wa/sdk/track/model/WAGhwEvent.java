package com.wa.sdk.track.model;

/**
 * Base of the SDK's predefined ("ghw_") events: a subclass builds its name and parameters in a
 * builder it passes up, and may add optional parameters afterwards.
 */
public class WAGhwEvent extends WAEvent {

    protected WAGhwEvent(WAEvent.Builder builder) {
        super(builder);
    }

    /**
     * Adds or replaces one of the event's parameters.
     */
    protected void addParam(String key, Object value) {
        getDefaultEventValues().put(key, value);
    }
}
