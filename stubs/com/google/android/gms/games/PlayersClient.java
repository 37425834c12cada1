// Stand-in for Play Games Services v2's PlayersClient (play-services-games-v2), members this project calls only.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * The signed-in player.
 */
public final class PlayersClient {

    PlayersClient() {
    }

    /**
     * The signed-in player; fails with ApiException SIGN_IN_REQUIRED (4) when no one is signed in.
     */
    public Task<Player> getCurrentPlayer() {
        TaskCompletionSource<Player> source = new TaskCompletionSource<>();
        Player player = LocalPlayGames.currentPlayer();
        if (player == null) {
            source.setException(LocalPlayGames.signInRequired());
        } else {
            source.setResult(player);
        }
        return source.getTask();
    }
}
