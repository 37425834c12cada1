// Stand-in for Play Games Services v2's AuthenticationResult (play-services-games-v2), members this project calls only.
package com.google.android.gms.games;

/**
 * Whether the player is signed in to Play Games.
 */
public final class AuthenticationResult {

    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
