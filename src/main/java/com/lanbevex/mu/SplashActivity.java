package com.lanbevex.mu;

import android.content.Intent;
import android.graphics.Color;

/**
 * The game's splash screen: the images under assets/sdk_splash on black, then the game activity.
 */
public class SplashActivity extends BaseSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.BLACK;
	}

	@Override
	public void onSplashStop() {
		startActivity(new Intent(this, MyBaseActivity.class));
		finish();
	}
}
