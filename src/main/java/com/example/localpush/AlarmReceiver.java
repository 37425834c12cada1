package com.example.localpush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives alarm broadcasts and posts a notification for each one. On boot it re-arms the alarms
 * saved in the "Notification" preferences.
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000. This fits in an int.
	 */
	static final int RepeatInterval = 1000 * 60 * 60 * 24;
	
	/**
	 * After boot only ids 0 to 9 are reloaded. Entries saved under other ids are never re-armed.
	 */
	static final int NotificationCount = 10;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		Log.d("Unity", "Bleach: onReceive......................" + action);

		// Alarms are cleared on reboot, so they are rebuilt from storage. Saving is skipped here
		// because the stored entries are already there.
		if (action != null && action.equals("android.intent.action.BOOT_COMPLETED")) {
			ArrayList<BleachNotification> notifications = LoadAllNotification(context);
			for (BleachNotification notification : notifications) {
				Register(context, notification, false);
			}
			return;
		}

		// A missing extra counts as repeating. A one-shot alarm marks its saved entry -1 so the
		// next boot does not re-arm it.
		boolean isRepeat = intent.getBooleanExtra("repeat", true);
		if (!isRepeat) {
			int id = intent.getIntExtra("id", -1);
			if (id != -1) {
				DisableNotification(context, id);
			}
		}

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("Unity", "Bleach: onReceive failed, reason: get applicationInfo failed.");
		}

		Notification notification = new Notification(appInfo.icon, intent.getStringExtra("name"), System.currentTimeMillis());
		Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Every notification reuses the same launch PendingIntent, with request code 0.
		PendingIntent pi = PendingIntent.getActivity(context, 0, mIntent, 0);
		notification.setLatestEventInfo(context, intent.getStringExtra("title"), intent.getStringExtra("content"), pi);

		// The notification id equals the alarm id. A later alarm with the same id replaces the
		// shown notification, and Unregister(id) can remove it.
		int id = intent.getIntExtra("id", 0);
		nm.notify(id, notification);
		Log.d("Unity", "Bleach: notify succeed!");
	}

	@SuppressWarnings("deprecation")
	public static void Register(int id, String name, String title, String content, int triggerTime, boolean repeat) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, triggerTime);

		long triggerMiilis = calendar.getTimeInMillis();
		BleachNotification notification = new BleachNotification(id, name, title, content, triggerMiilis, repeat);
		Register(UnityPlayer.currentActivity, notification, true);
	}

	// The receiver's context on boot, when no game activity runs; the game's activity otherwise.
	private static void Register(Context activity, BleachNotification notification, boolean shouldSave) {
		Intent intent = new Intent(activity, AlarmReceiver.class);
		intent.putExtra("name",notification.Name);
		intent.putExtra("title",notification.Title);
		intent.putExtra("content",notification.Content);
		intent.putExtra("id", notification.Id);
		intent.putExtra("repeat", notification.Repeat);
		// The request code is the notification id, so each id owns one alarm. FLAG_CANCEL_CURRENT
		// drops any earlier alarm for the same id.
		PendingIntent pIntent = PendingIntent.getBroadcast(activity, notification.Id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		if (notification.Repeat) {
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, notification.TriggerMillis, RepeatInterval, pIntent);
		}
		else {
			alarm.set(AlarmManager.RTC_WAKEUP, notification.TriggerMillis, pIntent);
		}

		if (shouldSave) {
			SaveNotification(notification);
		}

		Log.d("Unity", "Bleach: Start Alarm..." + 
				",id: " + notification.Id + 
				"  name: " + notification.Name +
				"  title: " + notification.Title + 
				"  content: " + notification.Content +
				"  triggerMillis: " + notification.TriggerMillis +
				"  currentTime:" + System.currentTimeMillis() +
				"  repeat: " + notification.Repeat);
	}

	public static void Unregister(int id) {
		Activity activity = UnityPlayer.currentActivity;
		Intent intent = new Intent(activity, AlarmReceiver.class);
		// Extras play no part in PendingIntent matching. The bare component plus the same request
		// code therefore matches the intent Register armed.
		PendingIntent pIntent = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pIntent);

		((NotificationManager)activity.getSystemService(Activity.NOTIFICATION_SERVICE)).cancel(id);

		DisableNotification(activity, id);
		Log.d("Unity", "Bleach: Cancel, id: " + id);
	}

	private static void DisableNotification(Context context, int id) {
		SharedPreferences spf = context.getSharedPreferences("Notification", Context.MODE_APPEND);
		SharedPreferences.Editor editor = spf.edit();
		// Only the flag becomes -1, and LoadAllNotification skips the entry on that flag alone.
		// The other keys are left in place.
		editor.putInt(String.valueOf(id), -1);
		editor.commit();
	}

	private static void SaveNotification(BleachNotification notification) {
		Activity activity = UnityPlayer.currentActivity;
		SharedPreferences spf = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
		SharedPreferences.Editor editor = spf.edit();
		String notificationId = String.valueOf(notification.Id);
		// 1 marks the entry active. Only this flag is checked on reload.
		editor.putInt(notificationId, 1);
		editor.putString(notificationId + "name", notification.Name);
		editor.putString(notificationId + "title", notification.Title);
		editor.putString(notificationId + "content", notification.Content);
		editor.putLong(notificationId + "triggerTime", notification.TriggerMillis);
		editor.putBoolean(notificationId + "repeat", notification.Repeat);
		editor.commit();
	}

	private static ArrayList<BleachNotification> LoadAllNotification(Context activity) {
		ArrayList<BleachNotification> notifications = new ArrayList<BleachNotification>();
		SharedPreferences spf = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
		for (int i=0; i<NotificationCount; i++) {
			String notificationId = String.valueOf(i);
			if (spf.getInt(notificationId, -1) != -1) {
				notifications.add(
						new BleachNotification(
								i,
								spf.getString(notificationId + "name", ""),
								spf.getString(notificationId + "title", ""),
								spf.getString(notificationId + "content", ""),
								spf.getLong(notificationId + "triggerTime", 0),
								spf.getBoolean(notificationId + "repeat", false)
								)
						);
			}
		}
		return notifications;
	}

	static class BleachNotification {
		public int Id;
		public String Name;
		public String Title;
		public String Content;
		public long TriggerMillis;
		public boolean Repeat;

		public BleachNotification(int id, String name, String title, String content, long triggerMillis, boolean repeat) {
			Id = id;
			Name = name;
			Title = title;
			Content = content;
			// Repeating times move forward by whole days to the first time not in the past. For
			// example, a trigger 71 hours ago plus 3 × 24 hours becomes 1 hour ahead. One-shot
			// times are kept even when past.
			TriggerMillis = repeat ? GetNextRepeatTime(triggerMillis) : triggerMillis;
			Repeat = repeat;
		}

		private long GetNextRepeatTime(long triggerMillis) {
			long currentTime = System.currentTimeMillis();
			// The loop runs once for each day elapsed since the stored trigger time.
			while (triggerMillis < currentTime) {
				triggerMillis += RepeatInterval;
			}
			return triggerMillis;
		}
	}
}
