package com.lanbevex.mu;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * The game's background service. It keeps, across restarts, what the game activity hands it: the
 * activity to open ("mainActivityName"), the last login time and whether push is on. The game
 * activity reaches the running service through GetInstance and tells it when the app is in the
 * background.
 */
public class PullService extends Service {

	public static boolean isAppOnBackgound;

	private static PullService instance;

	private SharedPreferences store;

	public static PullService GetInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		store = getSharedPreferences("PullService", MODE_PRIVATE);
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("mainActivityName")) {
			store.edit().putString("mainActivityName", intent.getStringExtra("mainActivityName")).apply();
		}
		if (intent != null && intent.hasExtra("lastLoginTime")) {
			store.edit().putLong("lastLoginTime", intent.getLongExtra("lastLoginTime", 0)).apply();
		}
		return START_STICKY;
	}

	public void IsPush(boolean push) {
		store.edit().putBoolean("isPush", push).apply();
	}

	public void SaveLastLoginTime() {
		store.edit().putLong("lastLoginTime", System.currentTimeMillis()).apply();
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
