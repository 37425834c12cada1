package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.List;

/**
 * Result of loading the player's achievements that a social component hands to
 * WASocialProxy's callback; its data are the achievements.
 */
public class WALoadAchievementResult extends WAResult<List<WAAchievement>> {
}
