package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of an achievement update (unlock, reveal, increase, set steps) that a social
 * component hands to WASocialProxy's callback.
 */
public class WAUpdateAchievementResult extends WAResult {
}
