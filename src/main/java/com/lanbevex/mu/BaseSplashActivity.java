/*
 * Plays a full-screen landscape splash sequence made from the images listed under an asset folder,
 * drawn in a separate window added through the WindowManager. onCreate shows the first image, then
 * a main-looper handler counts down through the list, showing the next image every 2 seconds. When
 * the count reaches zero, the window is removed and onSplashStop is called. onDestroy cancels
 * pending messages and removes any window still attached.
 */
package com.lanbevex.mu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseSplashActivity extends Activity {
	/**
	 * Number of images not yet finished; it starts equal to the list length and drops by one per
	 * handler message.
	 */
	private int count = 0;
	String assetDir = "sdk_splash";
	/**
	 * Starts empty, so if listing fails the length is 0 and the window is removed at once.
	 */
	private String[] assetPaths = new String[0];
	private Handler splashHandler;
	private RelativeLayout splashLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		final RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(getBackgroundColor());
		final ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		layout.addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		try {		
			assetPaths = getAssets().list(assetDir);
			
		} catch (Exception e) {
			Log.e("lylx", "load assets splash error\ufffd\ufffd" +e);
		}
		Log.d("lylx", "assetsPaths size " + assetPaths.length);
		for (int i = 0; i < assetPaths.length; i++) {
			count++;
		}
		if(assetPaths.length>0){
			try {
			    // Only the first image is loaded here; the handler loads the rest.
			    InputStream is = getAssets().open(assetDir+"/" + assetPaths[0]);  
			    Bitmap bitmap = BitmapFactory.decodeStream(is);
			    is.close();
			    imageView.setImageBitmap(bitmap);
			} catch (IOException e) {
			    e.printStackTrace();
			}
		}else{
			Log.e("lylx", "assets/sdk_splash 下没找到闪屏文件 ");
		}
		final WindowManager winManager = getWindowManager();
		winManager.addView(layout, createWMParames());
		splashLayout = layout;
		// Shows the next splash image every 2 seconds, then removes the overlay.
		Handler mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// With 3 images: count goes to 2 and shows index 1, then to 1 and shows index 2,
				// then to 0 and ends. Each image stays for about 2 seconds.
				count--;
				if (count > 0) {
					try {
						InputStream is = getAssets().open(assetDir +"/" +
								assetPaths[assetPaths.length - count]);
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						imageView.setImageBitmap(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The message's what value is never read; only its arrival matters.
					sendEmptyMessageDelayed(count, 2000);
				} else {
					winManager.removeView(layout);
					splashLayout = null;
					Log.w("lylx", "闪屏播放完成");
					BaseSplashActivity.this.onSplashStop();
				}
			}
		};
		splashHandler = mHandler;
		// With no images, the window goes away and onSplashStop runs before onCreate returns.
		if (count > 0) {
			mHandler.sendEmptyMessageDelayed(count, 2000);
		} else {
			winManager.removeView(layout);
			splashLayout = null;
			this.onSplashStop();
		}
	}

	private ViewGroup.LayoutParams createWMParames() {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.format = PixelFormat.TRANSLUCENT;
		// Not focusable, so the window does not take key focus from the activity beneath it.
		lp.flags  =  
	        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |  
	              WindowManager.LayoutParams.FLAG_FULLSCREEN;  
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		lp.x = 0;
		return lp;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (splashHandler != null) {
			// Stops later messages from touching a window that has already been removed.
			splashHandler.removeCallbacksAndMessages(null);
		}
		// Non-null only while the splash window is still attached.
		if (splashLayout != null) {
			getWindowManager().removeView(splashLayout);
			splashLayout = null;
		}
		super.onDestroy();
	}

	public abstract int getBackgroundColor();

	/**
	 * Runs on the main thread when the splash ends, but not if the activity is destroyed first.
	 */
	public abstract void onSplashStop();

}
