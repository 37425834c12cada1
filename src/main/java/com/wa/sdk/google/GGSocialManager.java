/*
 * Wraps Play Games v2 sign-in, player and achievement calls in the WA callback style. Every entry
 * point first makes sure PlayGamesSdk is initialized, either directly or through achievements. It
 * then runs one asynchronous Games task and maps its completion: success becomes code 200 with a
 * WA result, and anything else becomes error 400 with the task's exception. signInGame chains into
 * getPlayerInfo so that its caller ends with a player, and the four achievement updates share
 * deliverUpdate. A null callback is accepted by every public method, and one lazily created
 * instance holds the initialization flag.
 */
package com.wa.sdk.google;

import android.app.Activity;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.social.model.WAAchievement;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play Games Services (v2) behind the GOOGLE social component: game sign-in, the player,
 * and achievements. A failed Games task reaches the callback as error 400 with its exception.
 */
public class GGSocialManager {

    /**
     * Request code of the achievements screen; its result is not used.
     */
    private static final int REQUEST_CODE_ACHIEVEMENTS = 9003;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile GGSocialManager instance;

    /**
     * Set only by initSdk, under its lock, and never reset to false.
     */
    private boolean sdkInitialized;

    public static GGSocialManager getInstance() {
        if (instance == null) {
            synchronized (GGSocialManager.class) {
                if (instance == null) {
                    instance = new GGSocialManager();
                }
            }
        }
        return instance;
    }

    private GGSocialManager() {
    }

    /**
     * Success (200) when the player is signed in to Play Games, else error 400.
     */
    public void isGameSignedIn(Activity activity, final WACallback<WAResult> callback) {
        initSdk(activity);
        // Only checks the current state and shows no sign-in screen. A failed task and a
        // successful one that reports not authenticated both end as 400; in the second case the
        // exception is null.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(task -> {
            // The task still runs with a null callback, but its outcome is dropped.
            if (callback == null) {
                return;
            }
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                callback.onSuccess(200, "Game signed in", new WAResult<>(200, "Game signed in"));
            } else {
                callback.onError(400, "Game not signed in", null, task.getException());
            }
        });
    }

    /**
     * Signs the player in to Play Games (showing Google's sign-in when needed), then delivers the
     * player.
     */
    public void signInGame(final Activity activity, final WACallback<WAPlayer> callback) {
        initSdk(activity);
        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(task -> {
            // On success the caller gets no sign-in result of its own; the callback is handed on
            // to getPlayerInfo and ends with the player or with that call's failure.
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                LogUtil.d(SdkTags.tag, "GGSocial", "play games sign in success.");
                getPlayerInfo(activity, callback);
            } else {
                LogUtil.w(SdkTags.tag, "GGSocial", "play games sign in failed: " + task.getException());
                if (callback != null) {
                    callback.onError(400, "Sign in game service failed", null, task.getException());
                }
            }
        });
    }

    public void getPlayerInfo(Activity activity, final WACallback<WAPlayer> callback) {
        initSdk(activity);
        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task -> {
            if (callback == null) {
                return;
            }
            if (task.isSuccessful() && task.getResult() != null) {
                Player player = task.getResult();
                WAPlayer waPlayer = new WAPlayer();
                // Only the Play Games player id and display name are carried into WAPlayer.
                waPlayer.setId(player.getPlayerId());
                waPlayer.setName(player.getDisplayName());
                callback.onSuccess(200, "Get player info success", waPlayer);
            } else {
                callback.onError(400, "Get player info failed", null, task.getException());
            }
        });
    }

    public void revealAchievement(Activity activity, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        // The Immediate variants complete once the server has applied the change, and
        // deliverUpdate turns that outcome into the callback.
        deliverUpdate(achievements(activity).revealImmediate(achievementId), "Reveal achievement", callback);
    }

    public void unlockAchievement(Activity activity, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        deliverUpdate(achievements(activity).unlockImmediate(achievementId), "Unlock achievement", callback);
    }

    public void increaseAchievement(Activity activity, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback) {
        // steps is the amount added to the current progress, whereas setStepsAchievement passes a
        // total.
        deliverUpdate(achievements(activity).incrementImmediate(achievementId, steps), "Increase achievement", callback);
    }

    public void setStepsAchievement(Activity activity, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback) {
        deliverUpdate(achievements(activity).setStepsImmediate(achievementId, steps), "Set achievement steps", callback);
    }

    /**
     * Opens Play Games' achievements screen; success (200) once it is started.
     */
    public void displayAchievement(final Activity activity, final WACallback<WAResult> callback) {
        // Success is reported as soon as the screen is started, not when the player leaves it.
        achievements(activity).getAchievementsIntent().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                activity.startActivityForResult(task.getResult(), REQUEST_CODE_ACHIEVEMENTS);
                if (callback != null) {
                    callback.onSuccess(200, "Display achievement success", new WAResult<>(200, "Display achievement success"));
                }
            } else {
                LogUtil.e(SdkTags.tag, "GGSocial", "display achievement failed: " + task.getException());
                if (callback != null) {
                    callback.onError(400, "Display achievement failed", null, task.getException());
                }
            }
        });
    }

    public void displayAchievement(Activity activity) {
        // The same call without a callback; every callback use in the other overload is checked
        // for null.
        displayAchievement(activity, null);
    }

    /**
     * @param forceReload true reloads from the server instead of the local cache
     */
    public void loadAchievements(Activity activity, boolean forceReload, final WACallback<WALoadAchievementResult> callback) {
        achievements(activity).load(forceReload).addOnCompleteListener(task -> {
            if (callback == null) {
                return;
            }
            if (task.isSuccessful() && task.getResult() != null) {
                WALoadAchievementResult result = new WALoadAchievementResult();
                result.setCode(200);
                result.setMessage("Load achievements success");
                // The buffer is read into WAAchievement objects and only then released, because
                // its entries can no longer be read after release.
                AchievementBuffer buffer = task.getResult().get();
                List<WAAchievement> achievements = new ArrayList<>();
                for (int i = 0; i < buffer.getCount(); i++) {
                    Achievement a = buffer.get(i);
                    // Current steps are copied only for incremental achievements, and any other
                    // type reports 0. An incremental achievement at 3 of 10 steps gives 3, and a
                    // standard unlocked one gives 0.
                    achievements.add(new WAAchievement(a.getAchievementId(), a.getName(), a.getState(),
                            a.getType() == Achievement.TYPE_INCREMENTAL ? a.getCurrentSteps() : 0));
                }
                buffer.release();
                result.setData(achievements);
                callback.onSuccess(200, result.getMessage(), result);
            } else {
                callback.onError(400, "Load achievements failed", null, task.getException());
            }
        });
    }

    private AchievementsClient achievements(Activity activity) {
        initSdk(activity);
        return PlayGames.getAchievementsClient(activity);
    }

    /**
     * The task's own result value is ignored; only success matters. Messages are built from
     * action, so "Unlock achievement" gives "Unlock achievement success" or "Unlock achievement
     * failed".
     */
    private <T> void deliverUpdate(Task<T> update, final String action, final WACallback<WAUpdateAchievementResult> callback) {
        update.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                if (callback != null) {
                    WAUpdateAchievementResult result = new WAUpdateAchievementResult();
                    result.setCode(200);
                    result.setMessage(action + " success");
                    callback.onSuccess(200, result.getMessage(), result);
                }
            } else {
                LogUtil.e(SdkTags.tag, "GGSocial", action + " failed: " + task.getException());
                if (callback != null) {
                    callback.onError(400, action + " failed", null, task.getException());
                }
            }
        });
    }

    /**
     * Play Games v2 must be initialized once before any client is used.
     */
    private synchronized void initSdk(Activity activity) {
        // Uses the application context. The lock together with the flag makes concurrent first
        // calls initialize only once.
        if (!sdkInitialized) {
            PlayGamesSdk.initialize(activity.getApplicationContext());
            sdkInitialized = true;
        }
    }
}
