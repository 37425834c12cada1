package com.wa.sdk.social.model;

/**
 * One of the player's achievements as the game services load it (WALoadAchievementResult): its
 * id, name, state (the Games client's: 0 unlocked, 1 revealed, 2 hidden) and current steps (an
 * incremental achievement's progress; 0 for the others).
 */
public class WAAchievement {
    private final String id;
    private final String name;
    private final int state;
    private final int currentSteps;

    public WAAchievement(String id, String name, int state, int currentSteps) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.currentSteps = currentSteps;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    @Override
    public String toString() {
        return "WAAchievement{id='" + id + "', name='" + name + "', state=" + state + ", currentSteps=" + currentSteps + "}";
    }
}
