package com.wa.sdk.social.model;

/**
 * The signed-in game-services player that a social component hands to WASocialProxy's
 * signInGame and getPlayerInfo callbacks.
 */
public class WAPlayer {
    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "WAPlayer{id='" + id + "', name='" + name + "'}";
    }
}
