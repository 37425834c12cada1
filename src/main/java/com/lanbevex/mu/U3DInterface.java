package com.lanbevex.mu;

import com.unity3d.player.UnityPlayer;

/**
 * Sends messages to the Unity game: to its game object GAME_OBJECT, the method named by the type.
 */
public final class U3DInterface {

	public static final String GAME_OBJECT = "SDKManager";

	private U3DInterface() {
	}

	public static void SendMessage(MessageType type, String message) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, type.name(), message);
	}
}
