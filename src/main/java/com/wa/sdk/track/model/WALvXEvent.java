package com.wa.sdk.track.model;

import com.wa.sdk.track.WAEventParameterName;

/**
 * The role passed one of the key levels the online parameters list: "ghw_self_lv" followed by the
 * level (e.g. ghw_self_lv10), with "level".
 */
public class WALvXEvent extends WAGhwEvent {

    public WALvXEvent(int level) {
        super(new WAEvent.Builder()
                .setDefaultEventName("ghw_self_lv" + level)
                .addDefaultEventValue(WAEventParameterName.LEVEL, level));
    }
}
