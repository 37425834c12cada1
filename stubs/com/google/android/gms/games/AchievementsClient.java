// Stand-in for Play Games Services v2's AchievementsClient (play-services-games-v2), members this project calls only.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * The signed-in player's achievements, kept in memory by LocalPlayGames. Every call fails with
 * ApiException SIGN_IN_REQUIRED (4) when no player is signed in, and with DEVELOPER_ERROR (10)
 * for an empty achievement id or a step count below 1. The increments answer whether the
 * achievement is unlocked.
 */
public final class AchievementsClient {

    private final Activity activity;

    AchievementsClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Void> revealImmediate(String id) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (check(source, id, 1)) {
            LocalPlayGames.reveal(id);
            source.setResult(null);
        }
        return source.getTask();
    }

    public Task<Void> unlockImmediate(String id) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (check(source, id, 1)) {
            LocalPlayGames.unlock(id);
            source.setResult(null);
        }
        return source.getTask();
    }

    /**
     * Adds numSteps to the achievement's steps.
     */
    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        if (check(source, id, numSteps)) {
            source.setResult(LocalPlayGames.increment(id, numSteps));
        }
        return source.getTask();
    }

    /**
     * Raises the achievement's steps to numSteps; fewer steps than it has leave it as it is.
     */
    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        if (check(source, id, numSteps)) {
            source.setResult(LocalPlayGames.setSteps(id, numSteps));
        }
        return source.getTask();
    }

    /**
     * The achievements screen, to start for a result.
     */
    public Task<Intent> getAchievementsIntent() {
        TaskCompletionSource<Intent> source = new TaskCompletionSource<>();
        if (checkSignedIn(source)) {
            source.setResult(new Intent(activity, LocalAchievementsActivity.class));
        }
        return source.getTask();
    }

    /**
     * The achievements kept so far; forceReload changes nothing, they are all in memory.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        TaskCompletionSource<AnnotatedData<AchievementBuffer>> source = new TaskCompletionSource<>();
        if (checkSignedIn(source)) {
            source.setResult(new AnnotatedData<>(new AchievementBuffer(LocalPlayGames.loadAchievements())));
        }
        return source.getTask();
    }

    /**
     * Fails the task and returns false when no one is signed in.
     */
    private static boolean checkSignedIn(TaskCompletionSource<?> source) {
        if (LocalPlayGames.currentPlayer() == null) {
            source.setException(LocalPlayGames.signInRequired());
            return false;
        }
        return true;
    }

    /**
     * Fails the task and returns false when no one is signed in, the id is empty or numSteps is
     * below 1.
     */
    private static boolean check(TaskCompletionSource<?> source, String id, int numSteps) {
        if (!checkSignedIn(source)) {
            return false;
        }
        if (id == null || id.isEmpty() || numSteps < 1) {
            source.setException(new ApiException(LocalPlayGames.DEVELOPER_ERROR,
                    "Bad achievement id \"" + id + "\" or steps " + numSteps));
            return false;
        }
        return true;
    }
}
