package com.selnelia.common;

/**
 * The calls the Unity game makes on its activity (through AndroidJavaObject, by these names).
 */
public interface ISDK {
	void Init();

	void Login();

	void Pay(String data);

	void Exit();

	void PopupDialog(String data);

	void ShieldPush(String value);
}
