/*
 * Process-wide source of event ids of the form n<number>, saved after each step while enabled.
 * When disabled it always returns n1 and the counter does not move.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.WASharedPrefHelper;

public final class EventSequence {

    public static EventSequence instance = null;

    public static EventSequence getInstance() {
        synchronized (EventSequence.class) {
            if (instance == null) {
                instance = new EventSequence();
            }
        }
        return instance;
    }

    public boolean enabled = false;
    public long sequenceNum = 1;
    public long sequenceBase = 1;

    public WASharedPrefHelper sharedPref;

    public synchronized String nextSequenceId() {
        if (enabled) {
            String seqId = "n" + sequenceNum++;
            // The counter wraps after one million: handing out n1000000 leaves 1000001, which
            // resets to 1. sharedPref must be set before enabled is turned on, since each step
            // saves the counter there.
            if (sequenceNum > 1000000) {
                sequenceNum = 1;
            }
            sharedPref.saveLong("wa_event_sequence_num", sequenceNum);
            return seqId;
        } else {
            return "n1";
        }
    }
}
