package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of loading the player's achievements that a social component hands to
 * WASocialProxy's callback.
 */
public class WALoadAchievementResult extends WAResult {
}
