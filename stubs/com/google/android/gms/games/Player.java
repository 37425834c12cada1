// Stand-in for Play Games Services v2's Player (play-services-games-v2), members this project calls only.
package com.google.android.gms.games;

/**
 * A Play Games player: its id and display name.
 */
public final class Player {

    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
