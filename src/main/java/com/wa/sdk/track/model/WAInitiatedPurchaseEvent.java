package com.wa.sdk.track.model;

import com.wa.sdk.track.WAEventType;

/**
 * The user started a purchase (ghw_initiated_purchase); it carries no parameters.
 */
public class WAInitiatedPurchaseEvent extends WAGhwEvent {

    public WAInitiatedPurchaseEvent() {
        super(new WAEvent.Builder().setDefaultEventName(WAEventType.INITIATED_PURCHASE));
    }
}
