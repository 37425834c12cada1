// Stand-in for Play Games Services' AchievementBuffer (play-services-games-v2): what AchievementsClient.load delivers.
package com.google.android.gms.games.achievement;

/**
 * The player's achievements as loaded; here only how many there are.
 */
public final class AchievementBuffer {

    private final int count;

    /**
     * Made by the Play Games stand-in from the achievements it keeps.
     */
    public AchievementBuffer(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
