package com.lanbevex.mu;

/**
 * The messages the activity sends to the Unity game; each is received by the game's method of
 * the same name.
 */
public enum MessageType {
	ON_GET_PHONE_INFO, ON_CHANGE_NET_STATE, ON_CLICK_RETRY
}
