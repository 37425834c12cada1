package com.wa.sdk.track.model;

import com.wa.sdk.track.WAEventType;

/**
 * The user finished the tutorial (ghw_self_tutorial_completed); it carries no parameters.
 */
public class WATutorialCompletedEvent extends WAGhwEvent {

    public WATutorialCompletedEvent() {
        super(new WAEvent.Builder().setDefaultEventName(WAEventType.GHW_SELF_TUTORIAL_COMPLETED));
    }
}
