// Stand-in for Play Games Services v2's GamesSignInClient (play-services-games-v2), members this project calls only.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Play Games sign-in. No sign-in screen is shown: signIn() signs this install's local test player
 * in at once, and isAuthenticated() tells whether that has happened in this process.
 */
public final class GamesSignInClient {

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return answer(LocalPlayGames.currentPlayer() != null);
    }

    public Task<AuthenticationResult> signIn() {
        LocalPlayGames.signIn();
        return answer(true);
    }

    private static Task<AuthenticationResult> answer(boolean authenticated) {
        TaskCompletionSource<AuthenticationResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthenticationResult(authenticated));
        return source.getTask();
    }
}
