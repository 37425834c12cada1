package com.selnelia.common;

import android.app.Activity;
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
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows each image in assets/sdk_splash for 2000 ms in an overlay window, then calls onSplashStop.
 * Subclasses supply the background colour and what follows.
 */
public abstract class BaseSplashActivity extends Activity{
	
	/**
	 * 剩余需要显示的开屏图数量,每张显示2000毫秒
	 */
	private int count = 0;
	String  assetDir = "sdk_splash";
	private String[] assetPaths = new String[]{};
	private Handler splashHandler;
	private RelativeLayout splashLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		RelativeLayout sl = new RelativeLayout(this);
		sl.setBackgroundColor(getBackgroundColor());
		
		final ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		sl.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		
		try {
			// If listing fails, assetPaths stays the empty array, so the length checks below still
			// work.
			assetPaths = getAssets().list(assetDir);
		} catch (Exception e) {
			Log.e("lylx", "load assets splash error" + e);
		}
		Log.d("lylx", "assetsPaths size " + assetPaths.length);
		
		// The empty loop leaves count equal to assetPaths.length.
		for (count = 0; count < this.assetPaths.length; count++) {//需要显示的开屏图
		}
		
		if (assetPaths.length>0) {
			try {
				imageView.setImageBitmap(decodeAsset(assetPaths[0]));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			Log.e("lylx", "assets/sdk_splash ");
		}
		
		
		final WindowManager winManager = getWindowManager();  
		final ViewGroup.LayoutParams parames = createWMParames();
		winManager.addView(sl,parames);
		splashLayout = sl;
		
		
		Handler handler = new Handler(getMainLooper()){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// count is the number of images not yet finished. The next index is length -
				// count: with 3 images, the messages show index 1, then index 2, then remove the
				// overlay.
				count --;
				if (count > 0) {//显示开屏图
					try {
						Bitmap decodeStream = decodeAsset(BaseSplashActivity.this.assetPaths[BaseSplashActivity.this.assetPaths.length - count]);
						
						imageView.setImageBitmap(decodeStream);
					} catch (Exception e) {
						e.printStackTrace();
					}
					this.sendEmptyMessageDelayed(count, 2000);//需要继续显示下一张开屏图
				}else {//取消显示后在此处理
					winManager.removeView(sl);
					splashLayout = null;
					Log.w("lylx", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0263\ufffd");
					onSplashStop();
				}
			};
		};
		splashHandler = handler;
		// With no images, the overlay is removed and onSplashStop runs at once.
		if (count > 0) {
			handler.sendEmptyMessageDelayed(count, 2000);
		}else {
			winManager.removeView(sl);
			splashLayout = null;
			onSplashStop();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if (splashHandler != null) {
			splashHandler.removeCallbacksAndMessages(null);
		}
		if (splashLayout != null) {
			getWindowManager().removeView(splashLayout);
			splashLayout = null;
		}
		super.onDestroy();
	}
	
	private Bitmap decodeAsset(String name) throws IOException {
		InputStream in = getAssets().open(assetDir + "/" + name);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
	
	private ViewGroup.LayoutParams createWMParames() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.format = PixelFormat.TRANSLUCENT;
		// FLAG_NOT_FOCUSABLE leaves key input to the activity window underneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		 
		params.gravity = Gravity.LEFT | Gravity.TOP ;
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		params.x=0;
		return params;
	}
	
	public abstract int getBackgroundColor();
	public abstract void onSplashStop();
}
