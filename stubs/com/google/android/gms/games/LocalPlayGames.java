// Stand-in helper for Play Games Services v2 (play-services-games-v2): the state its clients share.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Play Games as this process sees it: the signed-in player (this install's local test player,
 * "Test Player", whose id is made once per install and kept in preferences) and the player's
 * achievements, kept in memory by id in the order first touched. No achievement list is
 * configured here, so any non-empty id is accepted and steps never unlock an achievement by
 * themselves.
 */
final class LocalPlayGames {

    /**
     * CommonStatusCodes.SIGN_IN_REQUIRED: the call needs a signed-in player.
     */
    private static final int SIGN_IN_REQUIRED = 4;

    /**
     * CommonStatusCodes.DEVELOPER_ERROR: the call was made with bad arguments.
     */
    static final int DEVELOPER_ERROR = 10;

    private static final String PREFS = "com.google.android.gms.games.local";
    private static final String KEY_PLAYER_ID = "player_id";

    /**
     * One achievement's progress.
     */
    private static final class Achievement {
        final String id;
        boolean revealed;
        boolean unlocked;
        int steps;

        Achievement(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id + ": " + (unlocked ? "unlocked" : revealed ? "revealed" : "hidden") + ", steps " + steps;
        }
    }

    private static Context appContext;
    private static Player player;
    private static final Map<String, Achievement> achievements = new LinkedHashMap<>();

    private LocalPlayGames() {
    }

    static synchronized void initialize(Context context) {
        appContext = context;
    }

    static synchronized void checkInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("PlayGamesSdk.initialize() must be called first");
        }
    }

    static synchronized void signIn() {
        if (player == null) {
            player = new Player(playerId(), "Test Player");
        }
    }

    static synchronized Player currentPlayer() {
        return player;
    }

    static ApiException signInRequired() {
        return new ApiException(SIGN_IN_REQUIRED, "The player is not signed in to Play Games");
    }

    static synchronized void reveal(String id) {
        achievement(id).revealed = true;
    }

    static synchronized void unlock(String id) {
        Achievement achievement = achievement(id);
        achievement.revealed = true;
        achievement.unlocked = true;
    }

    /**
     * Adds numSteps; returns whether the achievement is unlocked.
     */
    static synchronized boolean increment(String id, int numSteps) {
        Achievement achievement = achievement(id);
        achievement.steps += numSteps;
        return achievement.unlocked;
    }

    /**
     * Raises the steps to at least numSteps; returns whether the achievement is unlocked.
     */
    static synchronized boolean setSteps(String id, int numSteps) {
        Achievement achievement = achievement(id);
        achievement.steps = Math.max(achievement.steps, numSteps);
        return achievement.unlocked;
    }

    /**
     * The achievements' states, one line each.
     */
    static synchronized List<String> describeAchievements() {
        List<String> lines = new ArrayList<>();
        for (Achievement achievement : achievements.values()) {
            lines.add(achievement.toString());
        }
        return lines;
    }

    /**
     * The achievements as loaded: each named by its id (no list is configured), incremental once
     * steps were added to it.
     */
    static synchronized List<com.google.android.gms.games.achievement.Achievement> loadAchievements() {
        List<com.google.android.gms.games.achievement.Achievement> loaded = new ArrayList<>();
        for (Achievement a : achievements.values()) {
            loaded.add(new com.google.android.gms.games.achievement.Achievement(a.id, a.id, a.unlocked ? 0 : a.revealed ? 1 : 2,
                    a.steps > 0 ? 1 : 0, a.steps));
        }
        return loaded;
    }

    /**
     * The achievement with this id, made hidden on first use.
     */
    private static Achievement achievement(String id) {
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            achievement = new Achievement(id);
            achievements.put(id, achievement);
        }
        return achievement;
    }

    private static String playerId() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_PLAYER_ID, null);
        if (id == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder digits = new StringBuilder("g");
            while (digits.length() < 21) {
                digits.append(random.nextInt(10));
            }
            id = digits.toString();
            prefs.edit().putString(KEY_PLAYER_ID, id).apply();
        }
        return id;
    }
}
