// Stand-in for Play Games Services v2's PlayGamesSdk (play-services-games-v2), members this project calls only.
package com.google.android.gms.games;

import android.content.Context;

/**
 * Starts Play Games Services; required once before PlayGames hands out a client.
 */
public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        LocalPlayGames.initialize(context.getApplicationContext());
    }
}
