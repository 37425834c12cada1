// Stand-in for Play Games Services v2's PlayGames (play-services-games-v2), members this project calls only.
package com.google.android.gms.games;

import android.app.Activity;

/**
 * Hands out the Play Games clients for an activity; throws IllegalStateException before
 * PlayGamesSdk.initialize.
 */
public final class PlayGames {

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        LocalPlayGames.checkInitialized();
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        LocalPlayGames.checkInitialized();
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        LocalPlayGames.checkInitialized();
        return new AchievementsClient(activity);
    }
}
