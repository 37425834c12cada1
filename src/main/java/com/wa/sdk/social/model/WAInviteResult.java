package com.wa.sdk.social.model;


/**
 * Result of a game invite that a social component hands to WASocialProxy's callback.
 */
public class WAInviteResult extends WARequestSendResult {
}
