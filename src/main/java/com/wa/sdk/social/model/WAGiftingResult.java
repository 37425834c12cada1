package com.wa.sdk.social.model;


/**
 * Result of sending or asking for a gift that a social component hands to WASocialProxy's
 * callback.
 */
public class WAGiftingResult extends WARequestSendResult {
}
