/*
 * Hosts a Unity player in a native activity and serves as its ISDK bridge. Unity calls methods
 * here to set up the device, store role data, show dialogs and exit. Results go back through
 * U3DInterface.SendMessage with MessageType codes. onCreate must run first, because it builds
 * mUnityPlayer and starts JPush; Init then reports network and device info and watches
 * connectivity. Lifecycle callbacks forward to UnityPlayer, JPush and PullService, whose static
 * background flag and last login time this class keeps current.
 */
package com.lanbevex.mu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyBaseActivity extends NativeActivity implements ISDK
{
	/**
	 * Print logs under tag "lylx" only while this is true.
	 */
	private static boolean isDebug = true;

	public static void Print(String text) {
		if (isDebug) {
			Log.d("lylx", text);
		}
	}

	/**
	 * Set on every PopupDialog call and reset to null when that dialog's button is clicked.
	 */
	String dialogData;

	public static interface OnSureExitListener {
		public void onSureExit();
	};

	/**
	 * Run only from the exit dialog's positive button, just before the process ends; null skips
	 * it.
	 */
	public OnSureExitListener exitListener;

	/**
	 * Role fields keep these defaults until CreateRole or UpdatePlayerInfo overwrites all nine.
	 */
	public String	roleId = "0";
	public String	roleName = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	public String	roleLevel = "1";
	public String	zoneId = "1";
	public String	zoneName = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	public String	balance = "0";
	public String	vip = "0";
	public String	partyName = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	/**
	 * Holds whole seconds since the epoch, set in onCreate; for example, 5999 ms gives "5".
	 */
	public String	roleCTime;

	/**
	 * Created in onCreate; every lifecycle and input forwarder below relies on it being set.
	 */
	protected UnityPlayer mUnityPlayer;
	/**
	 * Set once the exit dialog is shown and cleared by its negative button, so Exit returns at
	 * once while the dialog is up.
	 */
	protected boolean isOpenExit = false;

	/**
	 * Last connectivity type the receiver reported; -1 means no usable network.
	 */
	int lastType = -1;
	/**
	 * Reports a network state to Unity only when it changes. Wifi followed by wifi sends nothing;
	 * wifi followed by no network sets -1 and sends; no network followed by no network sends
	 * nothing.
	 */
	private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Print("CommanBaseActivity.onReceive" + intent.getAction());
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// A network counts as present only if background data is also allowed.
			if ((info != null) && (connectivity.getBackgroundDataSetting())) {
				if (lastType == info.getType())
					return;

				lastType = info.getType();
				GetNetState();
				return;
			}

			if (lastType != -1) {
				lastType = -1;
				GetNetState();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this comes first.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		getWindow().takeSurface(null);
		getWindow().setFormat(2);
		getWindow().setFlags(128, 128);
		if (getRequestedOrientation() != 0) {
			setRequestedOrientation(0);
		}

		// The player becomes the whole content view and takes focus so that it receives input.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		Print("CommanBaseActivity.NewActivity.onCreate");

		roleCTime = String.valueOf(System.currentTimeMillis() / 1000L);

		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	@Override
	public void Init() {
		Print("CommanBaseActivity.Init");

		GetNetState();
		GetMobileInfo();

		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(this.unityBroadcastReceiver, filter);

		Intent intent = new Intent(this, PullService.class);
		intent.putExtra("mainActivityName", getClass().getName());
		startService(intent);
	}

	@Override
	public void Login() {
		Print("CommanBaseActivity.Login");
	}

	public void Login(String data) {
		Print("CommanBaseActivity.LoginBylatform");
	}

	public void LoginOut() {
		Print("CommanBaseActivity.LoginOut");
	}

	public void ShowCenter() {
		Print("CommanBaseActivity.ShowCenter");
	}

	public void SwitchUser() {
		Print("CommanBaseActivity.SwitchUser");

	}

	/**
	 * Expects at least nine space-separated fields in this order; fewer throws
	 * ArrayIndexOutOfBoundsException, and a value containing a space shifts every later field. For
	 * "7 Ann 3 2 East 100 1 Red 1600", roleId becomes "7" and roleCTime becomes "1600".
	 */
	public void CreateRole(String data) {
		Print("CommanBaseActivity.CreateRole--" + data);

		String[] fields = data.split(" ");
		roleId = fields[0];
		roleName = fields[1];
		roleLevel = fields[2];
		zoneId = fields[3];
		zoneName = fields[4];
		balance = fields[5];
		vip = fields[6];
		partyName = fields[7];
		roleCTime = fields[8];
	}

	/**
	 * Parses the same nine-field format as CreateRole and fails the same way.
	 */
	public void UpdatePlayerInfo(String data) {
		Print("CommanBaseActivity.UpdatePlayerInfo--" + data);

		String[] fields = data.split(" ");
		roleId = fields[0];
		roleName = fields[1];
		roleLevel = fields[2];
		zoneId = fields[3];
		zoneName = fields[4];
		balance = fields[5];
		vip = fields[6];
		partyName = fields[7];
		roleCTime = fields[8];
	}

	/**
	 * Changes only roleLevel; for example, 12 becomes "12".
	 */
	public void UpdateLevel(int level) {
		Print("CommanBaseActivity.UpdateLevel:" + level + "," + roleName);
		roleLevel = String.valueOf(level);
	}

	@Override
	public void Pay(String data) {
		// Only logs here.
		Print("CommanBaseActivity.Pay: " + data);
	}

	// 退出
	@Override
	public void Exit()
	{
		if (isOpenExit)
			return;
		Print("CommanBaseActivity.Exit");

		// The dialog is built and shown in a runnable on UnityPlayer.currentActivity's UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(
						MyBaseActivity.this).setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
						.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?")
						.setCancelable(false)
						.setPositiveButton("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface,
									int which) {
								// The listener must run before System.exit(0), because nothing
								// after the exit call runs.
								if (exitListener != null) {
									exitListener.onSureExit();
								}
								dialogInterface.dismiss();
								System.exit(0);
							}
						})
						.setNegativeButton("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialogInterface,
									int which) {
								dialogInterface.dismiss();
								// Clearing the flag lets a later Exit call show the dialog again.
								isOpenExit = false;
							}
						}).create();

				// The window type has to be set before show() to take effect.
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

				dialog.show();
				isOpenExit = true;
			}
		});
	}

	@Override
	public void PopupDialog(final String data) {

		// The runnable reads its own call's data later on the UI thread, so a second call before
		// then shows its own dialog.
		dialogData = data;
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses only the first two space-separated words: the button label, then the
				// message. "Retry Timeout" gives button "Retry" and message "Timeout", while
				// "Retry Network lost" shows only "Network". A single word throws on the UI
				// thread.
				String[] parts = data.split(" ");
				final String s1 = parts[0];
				final String s2 = parts[1];

				Print("CommanBaseActivity.PopupDialog: " + s1 + "-" + s2);

				AlertDialog dialog = new AlertDialog.Builder(
						currentActivity).setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
						.setCancelable(false).setMessage(s2)
						.setPositiveButton(s1, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								Print("CommanBaseActivity.PopupDialog: onClick");
								dialogInterface.dismiss();
								// Tells Unity the button was pressed by sending ON_CLICK_RETRY
								// with an empty payload.
								U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY, "");
								dialogData = null;
							}
						}).create();
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

				dialog.show();
			}
		});

	}

	private void GetMobileInfo() {
		String mobileModel = Build.MODEL;
		String mobileVresion = Build.VERSION.RELEASE;
		WifiManager wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
		WifiInfo wifiInfo;
		if (wifiManager == null) {
			wifiInfo = null;
		} else {
			wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				wifiInfo.getMacAddress();
			}
		}
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Sends "model~release~mac~freeMB~deviceId" joined by "~"; with 512 MB free, the fourth
		// field is "512".
		String info = mobileModel
				+ "~"
				+ mobileVresion
				+ "~"
				+ getWifiMacAddress()
				+ "~"
				+ GetAvailMemory()
				+ "~"
				+ telManager.getDeviceId();

		U3DInterface.SendMessage(MessageType.ON_GET_PHONE_INFO, info);
	}

	/**
	 * Looks for the interface named wlan0 (any case) and writes each address byte as two lowercase
	 * hex digits followed by ':'. Negative bytes come out as their unsigned form, so -1 gives
	 * "ff". It returns "" when there is no wlan0, no hardware address, or any exception.
	 */
	private String getWifiMacAddress()
	{
		try {
			List interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			Iterator iterator = interfaces.iterator();
			while (iterator.hasNext()) {
				NetworkInterface networkInterface = (NetworkInterface)iterator.next();
				if (networkInterface.getName().equalsIgnoreCase("wlan0")){
					byte[] hardwareAddress = networkInterface.getHardwareAddress();
					if (hardwareAddress == null)
						return "";
					StringBuilder builder = new StringBuilder();
					int length = hardwareAddress.length;
					for (int index = 0; index < length; index++) {
						byte value = hardwareAddress[index];
						builder.append(String.format("%02x:", Byte.valueOf(value)));
					}
					// Removes the trailing colon, so bytes 0x0a, 0x1b give "0a:1b". The length
					// check covers an empty address.
					if (builder.length() > 0)
						builder.deleteCharAt(-1 + builder.length());
					String address = builder.toString();
					return address;
				}
			}
		}
		catch (Exception e) {
			return "";
		}

		return "";
	}

	/**
	 * Returns, and always also sends to Unity, one of "wifi", "2g", "3g", "4g" or "null". Mobile
	 * subtypes not listed here, and other network types, stay "null".
	 */
	public String GetNetState()
	{
		String state = "null";

		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// The network must be both connected and in the CONNECTED state; otherwise the result
			// stays "null".
			if ((networkInfo != null) && (networkInfo.isConnected()) && (networkInfo.getState() == NetworkInfo.State.CONNECTED)){
				switch (networkInfo.getType()){
				case ConnectivityManager.TYPE_MOBILE:
					int subtype = networkInfo.getSubtype();
					if ((subtype == TelephonyManager.NETWORK_TYPE_UMTS) || 
							(subtype == TelephonyManager.NETWORK_TYPE_EVDO_0) || 
							(subtype == TelephonyManager.NETWORK_TYPE_EVDO_A) || 
							(subtype == TelephonyManager.NETWORK_TYPE_HSDPA) ||
							(subtype == TelephonyManager.NETWORK_TYPE_EVDO_B)){
						state = "3g";
					}
					else if (subtype == TelephonyManager.NETWORK_TYPE_CDMA ||
							subtype == TelephonyManager.NETWORK_TYPE_EDGE ||
							subtype == TelephonyManager.NETWORK_TYPE_GPRS){
						state = "2g";
					}else if (subtype == TelephonyManager.NETWORK_TYPE_LTE){
						state = "4g";
					}
					break;
				case ConnectivityManager.TYPE_WIFI:
					state = "wifi";
					break;
				default:
					break;
				}
			}
		}

		Print("CommanBaseActivity.GetNetState: " + state);

		U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, state);
		return state;
	}

	@Override
	public void ShieldPush(String value) {
		Print("CommanBaseActivity.ShieldPush: " + value);

		if (PullService.GetInstance() != null)
			PullService.GetInstance().IsPush(
					value.equalsIgnoreCase("true") ? false : true);
	}

	/**
	 * With a live service instance, it records the time directly. Otherwise it starts the service
	 * with the current time in milliseconds as "lastLoginTime".
	 */
	private void SaveLastLoginTime()
	{
		if (PullService.GetInstance() != null) {
			PullService.GetInstance().SaveLastLoginTime();
		} else {
			Intent intent = new Intent(this, PullService.class);
			intent.putExtra("lastLoginTime", System.currentTimeMillis());
			startService(intent);
		}
	}

	/**
	 * Integer division by 1048576 turns available bytes into whole MB, so 1610612736 bytes gives
	 * 1536.
	 */
	private long GetAvailMemory()
	{
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem / 1048576L;
	}

	//系统总内存
	private long GetTotalMemory()
	{
		String path = "/proc/meminfo";
		long total = 0L;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			String line = bufferedReader.readLine();
			String[] parts = line.split("\\s+");
			int length = parts.length;
			for (int index = 0; index < length; index++) {
				String part = parts[index];
				Log.i(line, part + "\t");
			}
			total = Integer.valueOf(parts[1]).intValue() / 1024;
			bufferedReader.close();
		} catch (Exception e) {
		}
		return total;
	}

	/**
	 * Returns the toString of the application meta-data value for key. It returns null when the
	 * key is absent or the package is not found.
	 */
	public static String getManifestMeta(Context context, String key)
	{
		try {
			Object value = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData.get(key);
			if (value == null) {
				Print("not found meta key = " + key);
				return null;
			}
			return value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Print("NameNotFoundException : not found meta key = " + key);
		}
		return null;
	}

	/**
	 * Posts to the UI thread and sets the primary clip to the text, labelled "data".
	 */
	protected void setClipboard(final String text) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("data", text);
				cmb.setPrimaryClip(clip);
			}
		});
	}

	/**
	 * Sizes the buffer from available(), reads the asset once and decodes it as UTF-8; it returns
	 * "" on any exception.
	 */
	public String getFromAssets(String fileName){ 
		try {
			InputStream inputReader = getResources().getAssets().open(fileName);
			byte[] buffer = new byte[inputReader.available()];
			inputReader.read(buffer);
			inputReader.close();
			return new String(buffer,"UTF-8"); 
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		return "";
	}

	@Override
	protected void onDestroy ()
	{
		// Saves the login time before the player quits, and both happen before super.onDestroy.
		SaveLastLoginTime();
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Marks the app as in the background for PullService; onResume clears the flag.
		PullService.isAppOnBackgound = true;
		SaveLastLoginTime();
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();

		mUnityPlayer.resume();

		PullService.isAppOnBackgound = false;
		JPushInterface.onResume(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity. Other key actions take normal dispatch,
		// which reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Unity decides whether the key is consumed, and its result is returned as-is.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch and generic motion events go only to Unity, skipping the activity's default
		// handling.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
}
