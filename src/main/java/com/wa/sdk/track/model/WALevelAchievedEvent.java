package com.wa.sdk.track.model;

import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.track.WAEventParameterName;
import com.wa.sdk.track.WAEventType;

/**
 * The role reached a level (ghw_level_achieved, with "level").
 */
public class WALevelAchievedEvent extends WAGhwEvent {

    public WALevelAchievedEvent(int level) {
        super(createBuilder(level));
    }

    /**
     * The level is stored first, as the other role events do with theirs: the key level check
     * that follows this event reads the current level from the SDK properties.
     */
    private static WAEvent.Builder createBuilder(int level) {
        WACoreProxy.setLevel(level);
        return new WAEvent.Builder()
                .setDefaultEventName(WAEventType.LEVEL_ACHIEVED)
                .addDefaultEventValue(WAEventParameterName.LEVEL, level);
    }
}
