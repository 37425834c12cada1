package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a share that a social component hands to WASocialProxy's callback.
 */
public class WAShareResult extends WAResult {
}
