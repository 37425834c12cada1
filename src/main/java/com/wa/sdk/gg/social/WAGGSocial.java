/*
 * Adapts the generic WAISocial contract to Google game services by forwarding sign-in, player
 * lookup and achievement calls to the GGSocialManager singleton with their arguments unchanged.
 * Results reach callers only through the callbacks that manager is given; this class keeps no
 * state of its own. It does not take part in activity-result handling, since onActivityResult
 * returns false without looking at its arguments.
 */
package com.wa.sdk.gg.social;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.google.GGSocialManager;
import com.wa.sdk.social.WAISocial;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

public class WAGGSocial extends WAISocial {
    @Override
    public void isGameSignedIn(Activity activity, WACallback<WAResult> callback) {
        GGSocialManager.getInstance().isGameSignedIn(activity, callback);
    }

    @Override
    public void signInGame(Activity activity, WACallback<WAPlayer> callback) {
        GGSocialManager.getInstance().signInGame(activity, callback);
    }

    @Override
    public void getPlayerInfo(Activity activity, WACallback<WAPlayer> callback) {
        GGSocialManager.getInstance().getPlayerInfo(activity, callback);
    }

    @Override
    public void revealAchievement(Activity activity, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        GGSocialManager.getInstance().revealAchievement(activity, achievementId, callback);
    }

    @Override
    public void unlockAchievement(Activity activity, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        GGSocialManager.getInstance().unlockAchievement(activity, achievementId, callback);
    }

    @Override
    public void increaseAchievement(Activity activity, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback) {
        // The steps value is passed through unchanged; here it is an increment, whereas
        // setStepsAchievement below passes a target count.
        GGSocialManager.getInstance().increaseAchievement(activity, achievementId, steps, callback);
    }

    @Override
    public void setStepsAchievement(Activity activity, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback) {
        GGSocialManager.getInstance().setStepsAchievement(activity, achievementId, steps, callback);
    }

    /**
     * This overload hands the manager a callback for the display outcome; the one below has no
     * callback, so its caller learns nothing about success or failure.
     */
    @Override
    public void displayAchievement(Activity activity, WACallback<WAResult> callback) {
        GGSocialManager.getInstance().displayAchievement(activity, callback);
    }

    @Override
    public void displayAchievement(Activity activity) {
        GGSocialManager.getInstance().displayAchievement(activity);
    }

    @Override
    public void loadAchievements(Activity activity, boolean forceReload, WACallback<WALoadAchievementResult> callback) {
        // forceReload is forwarded as given, so whether cached achievement data may be reused is
        // decided by GGSocialManager.
        GGSocialManager.getInstance().loadAchievements(activity, forceReload, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning false tells the dispatcher this component did not consume the activity result.
        return false;
    }
}
