package com.wa.sdk.track.model;

/**
 * The user cleared a stage: "ghw_self_stage_" followed by the stage id (e.g. ghw_self_stage_3).
 */
public class WAStageEvent extends WAGhwEvent {

    public WAStageEvent(String stageId) {
        super(new WAEvent.Builder().setDefaultEventName("ghw_self_stage_" + stageId));
    }
}
