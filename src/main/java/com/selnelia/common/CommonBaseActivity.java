package com.selnelia.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity-facing base activity. Most handlers only log, and subclasses override the ones a platform
 * needs.
 */
public class CommonBaseActivity extends UnityPlayerActivity implements ISDK {

	private static boolean isDebug = true;//打印LOG开关

	/**
	 * LOG输出
	 */
	public static void Print(String info) {
		// Output appears only while isDebug is true.
		if (isDebug)
			Log.d("lylx", info);
	}

	public String httpUrl = "http://cscenter.example/api";
	public String roleId = "0";
	public String roleName = "";
	public String roleLevel = "1";
	public String zoneId = "1";
	public String zoneName = "测试服";
	public String roleCTime;
	public String balance = "0";
	public String vip = "0";
	public String power;
	public String partyName = "无";
	public OnSureExitListener exitListener;

	protected int lastType = -1;
	protected boolean isOpenExit = false;
	protected String dialogData = "";
	protected String isPush = "true";

	protected void onCreate(Bundle savedInstanceState) {
		Print("CommanBaseActivity.onCreate");
		super.onCreate(savedInstanceState);

		// Seconds since the epoch. This is a default until dealjson supplies CreateRoleTime.
		roleCTime = String.valueOf(System.currentTimeMillis() / 1000);

		// 常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		// 窗口保持屏幕打开
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 初始化代码
	 */
	public void Init() {
		Print("CommanBaseActivity.Init");
		GetNetState();
		GetMobileInfo();
		// Connectivity changes are passed on to Unity through GetNetState.
		IntentFilter localIntentFilter1 = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(unityBroadcastReceiver, localIntentFilter1);
	}

	/**
	 * 登录动作具体实现
	 */
	public void Login() {
		Print("CommanBaseActivity.Login");
	}

	/**
	 * 平台登录动作具体实现
	 */
	public void Login(String Name) {
		Print("CommanBaseActivity.LoginBylatform");
	}
	
	
	public void LoginOut() {
		Print("CommanBaseActivity.LoginOut");
	}

	/**
	 * 社区分享
	 */
	public void OpenShare() {
		Print("CommanBaseActivity.OpenShare");
	}

	/**
	 * 提交角色信息
	 */
	public void CreateRole(String data) {
		Print("CommanBaseActivity.CreateRole--" + data);
		dealjson(data);
	}

	/**
	 * 玩家信息变更(等级变更)
	 */
	public void UpdatePlayerInfo(String data) {
		Print("CommanBaseActivity.UpdatePlayerInfo--" + data);
		dealjson(data);
	}

	/**
	 * 等级升级
	 */
	public void UpdateLevel(String data) {
		Print("CommanBaseActivity.UpdateLevel:" + data + "," + roleName);
		dealjson(data);
	}

	// {"roleID":"1000000","roleName":"...","balance":"10000","roleLevel":"4",
	// "vipLevel":"0","serverID":"1","serverName":"Android大区",
	// "CreateRoleTime":"1371466334697","power":"300"}

	public void dealjson(String data) {
		// Every call overwrites all role fields, and a key that is absent becomes "" rather than
		// keeping its previous value. Unparsable JSON leaves every field unchanged.
		try {
			JSONObject object = new JSONObject(data);
			roleId = object.has("roleID") ? object.getString("roleID") : "";
			roleName = object.has("roleName") ? object.getString("roleName")
					: "";
			roleLevel = object.has("roleLevel") ? object.getString("roleLevel")
					: "";
			zoneId = object.has("serverID") ? object.getString("serverID") : "";
			zoneName = object.has("serverName") ? object
					.getString("serverName") : "";
			balance = object.has("balance") ? object.getString("balance") : "";
			vip = object.has("vipLevel") ? object.getString("vipLevel") : "";
			partyName = object.has("factionName") ? object
					.getString("factionName") : "";
			roleCTime = object.has("CreateRoleTime") ? object
					.getString("CreateRoleTime") : "";
			power = object.has("power") ? object.getString("power") : "";

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示社区中心
	 */
	public void ShowCenter() {
		Print("CommanBaseActivity.ShowCenter");
	}

	/**
	 * 显示退出对话框
	 */
	public void Exit() {
		// isOpenExit stops a second dialog from stacking. It is set after show and cleared by the
		// cancel button, or when back or a touch outside cancels the dialog.
		if (!isOpenExit) {
			Print("CommanBaseActivity.Exit");
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(
							CommonBaseActivity.this)
							.setTitle("退出")
							.setMessage("确定要退出游戏吗?")
							.setCancelable(false)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (exitListener != null) {
												exitListener.onSureExit();
											}
											dialog.dismiss();
											// The listener runs before the process ends, so it
											// gets a chance to act first.
											System.exit(0);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											isOpenExit = false;
										}
									})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									isOpenExit = false;
								}
							}).create();
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.show();
					isOpenExit = true;
				}
			});
		}
	}

	public interface OnSureExitListener {
		void onSureExit();
	}

	/**
	 * 支付
	 */
	public void Pay(String data) {
		Print("CommanBaseActivity.Pay: " + data);
	}

	/**
	 * 弹出提示对话框
	 */
	public void PopupDialog(final String data) {
		dialogData = data;
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The expected format is "<button text> <message>", split on single spaces. Only
				// the second token is shown. With fewer than two tokens, strs[1] throws
				// ArrayIndexOutOfBoundsException.
				String[] strs = data.split(" ");
				final String retry = strs[0];
				final String msg = strs[1];
				Print("CommanBaseActivity.PopupDialog: " + retry + "-" + msg);
				AlertDialog alertDialog = new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setCancelable(false)
						.setMessage(msg)
						.setPositiveButton(retry,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Print("CommanBaseActivity.PopupDialog: onClick");
										dialog.dismiss();
										U3DInterface.SendMessage(
												MessageType.ON_CLICK_RETRY, "");
										dialogData = null;
									}
								}).create();
				// TYPE_SYSTEM_ALERT places the dialog above other windows. This window type
				// requires the system alert window permission.
				alertDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alertDialog.show();
			}
		});
	}

	/**
	 * 获取设备信息
	 */
	private void GetMobileInfo() {
		// 手机型号
		String phoneModel = Build.MODEL;
		// 系统版本号
		String systemVersion = Build.VERSION.RELEASE;
		// mac地址
		String macAddress = getWifiMacAddress();
		// 可用内存
		long availMemory = GetAvailMemory();

		// 设备序列号
		String deviceId = GetDeviceID();

		// Fields are joined with "~" in this order: model, release, mac, memory MB, an
		// always-empty field, device id. For example: "Pixel~10~~1843~~".
		String info = phoneModel + "~" + systemVersion + "~" + macAddress + "~"
				+ availMemory + "~"
				+ "" + "~" + deviceId;

		System.out.print("info的值" + info);
		U3DInterface.SendMessage(MessageType.ON_GET_INFO, info);
	}

	private long GetAvailMemory() {// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Bytes are converted to MiB: 2,147,483,648 becomes 2048.
		return mi.availMem / (1024 * 1024);
	}

	@SuppressWarnings("unused")
	private long GetTotalMemory() {
		long mTotal = 0;
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			String memoryData = localBufferedReader.readLine();
			String[] totalMemory = memoryData.split("\\s+");
			for (String str : totalMemory) {
				Log.i(memoryData, str + "\t");
			}
			// The first line looks like "MemTotal: 3882412 kB". Token 1 is in kB, and /1024 gives
			// 3791 MB. Any failure returns 0.
			mTotal = Integer.valueOf(totalMemory[1]).intValue() / 1024;
			localBufferedReader.close();
		} catch (Exception e) {
			return mTotal;
		}
		return mTotal;
	}

	public String getFromAssets(String filepath) {
		try {
			InputStream open = getResources().getAssets().open(filepath);
			// available() is taken as the whole asset length, and the asset is read in one call.
			int available = open.available();
			byte[] buffer = new byte[available];
			open.read(buffer);
			open.close();
			return new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * get app meta config value by : key. return null if not exists.
	 * 
	 * @param context
	 * @param key
	 */
	public static String getManifestMeta(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Returns null when the key is absent. Non-string values come back through toString.
			Object obj = appInfo.metaData.get(key);
			if (null == obj) {
				Print("not found meta key = " + key);
				return null;
			}
			return obj.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Print("NameNotFoundException : not found meta key = " + key);
			return null;
		}
	}

	protected void setClipboard(final String data) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) CommonBaseActivity.this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("data", data);
				clipboard.setPrimaryClip(clip);
			}
		});
	}

	public String GetNetState() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		String state = "null";
		if (connectivity != null) {
			NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
			// The result stays "null" when nothing is connected, and also for network types or
			// mobile subtypes not listed. The literals 8, 12 and 13 are the HSDPA, EVDO_B and LTE
			// subtype codes.
			if ((activeNetwork != null && activeNetwork.isConnected())
					&& activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
				switch (activeNetwork.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					state = "wifi";
					break;
				case ConnectivityManager.TYPE_MOBILE: {
					int subType = activeNetwork.getSubtype();
					switch (subType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
						state = "2g";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case 8: // HSDPA
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case 12: // EVDO_B
						state = "3g";
						break;
					case 13: // LTE
						state = "4g";
						break;
					}
				}
				}
			}
		}
		Print("CommanBaseActivity.GetNetState: " + state);
		U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, state);
		return state;
	}

	private String getWifiMacAddress() {
		return "";
	}

	/**
	 * Reports only when the active network type changes or drops to none, so repeats for the same
	 * type are not sent. Turning background data off counts as no network. -1 means "none
	 * reported".
	 */
	private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Print("CommanBaseActivity.onReceive" + intent.getAction());
			ConnectivityManager localConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo localNetworkInfo = localConnectivityManager
					.getActiveNetworkInfo();
			if ((localNetworkInfo != null)
					&& (localConnectivityManager.getBackgroundDataSetting())) {
				if (lastType != localNetworkInfo.getType()) {
					lastType = localNetworkInfo.getType();
					GetNetState();
				}
			} else if (lastType != -1) {
				lastType = -1;
				GetNetState();
			}
		}
	};

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取设备号
	 */
	public String GetDeviceID() {
		return "";
	}

	@Override
	public void ShieldPush(String data) {
		// The value is stored exactly as sent, and GetPushOpen returns it unchanged. The default
		// is "true".
		isPush = data;
		Print("CommanBaseActivity.ShieldPush " + data);
	}

	public String GetPushOpen() {
		return isPush;
	}
}
