// Stand-in for Play Games Services' AchievementBuffer (play-services-games-v2): what AchievementsClient.load delivers.
package com.google.android.gms.games.achievement;

import java.util.List;

/**
 * The player's achievements as loaded, to be released once read.
 */
public final class AchievementBuffer {

    private final List<Achievement> achievements;

    /**
     * Made by the Play Games stand-in from the achievements it keeps.
     */
    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int position) {
        return achievements.get(position);
    }

    public void release() {
    }
}
