package com.calnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanbevex.mu.PullService;
import com.unity3d.player.ShadowNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A Unity game's app on a device, for the game-side classes: what reaches the Unity player
 * stand-in, the device's network and alarms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public abstract class GameSideHost {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // a device's background data setting, always on since Android 4.0
        shadowOf(app.getSystemService(ConnectivityManager.class)).setBackgroundDataSetting(true);
        // the app's process is new: no game activity, no service runs
        UnityPlayer.currentActivity = null;
        if (PullService.GetInstance() != null) {
            PullService.GetInstance().onDestroy();
        }
    }

    /** What reached the Unity player stand-in: "SDKManager.TYPE(message)" and "injectEvent key K action A". */
    protected static List<String> unity() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("UnitySendMessage ") || item.msg.startsWith("injectEvent ")) {
                calls.add(item.msg.replace("UnitySendMessage ", ""));
            }
        }
        return calls;
    }

    protected static String lastUnity() {
        List<String> calls = unity();
        return calls.get(calls.size() - 1);
    }

    protected static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The device's active network changes, and the system tells the app. */
    protected void network(int type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 13, true, true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(10);
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    protected static int alarmId(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1);
    }
}
