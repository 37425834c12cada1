// Stand-in for Play Games Services' Achievement (play-services-games-v2), members this project calls only.
package com.google.android.gms.games.achievement;

/**
 * One achievement as loaded: the Games client's states and types. Only an incremental achievement
 * has current steps; asking a standard one for them fails, as the client's does.
 */
public final class Achievement {

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;

    private final String id;
    private final String name;
    private final int state;
    private final int type;
    private final int steps;

    /**
     * Made by the Play Games stand-in from an achievement it keeps.
     */
    public Achievement(String id, String name, int state, int type, int steps) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.type = type;
        this.steps = steps;
    }

    public String getAchievementId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getCurrentSteps() {
        if (type != TYPE_INCREMENTAL) {
            throw new IllegalStateException("Achievement " + id + " is not incremental");
        }
        return steps;
    }
}
