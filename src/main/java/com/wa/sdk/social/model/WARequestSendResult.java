package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of sending a request or a friend invite that a social component hands to
 * WASocialProxy's callback.
 */
public class WARequestSendResult extends WAResult {
}
