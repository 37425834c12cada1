package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a rank list query that a social component hands to WASocialProxy's callback.
 */
public class WARankResult extends WAResult {
}
