/*
 * Runs the game-side classes as a device would, checking results through Android shadows and
 * through the Unity log lines that unity() and lastUnity() collect. AlarmReceiver.Register
 * schedules an alarm and stores it in preferences; a fired alarm posts a notification, and a boot
 * broadcast re-arms what is still stored. Splash activities are watched over two 2-second settles.
 * playedByTheGame is one script both game activities go through, taking their Init and PopupDialog
 * as method references. The alarm tests build a CommonBaseActivity first, so an activity is
 * current when Register runs.
 */
package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.example.localpush.AlarmReceiver;
import com.lanbevex.mu.MyBaseActivity;
import com.lanbevex.mu.PullService;
import com.selnelia.common.CommonBaseActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.Consumer;

/**
 * The game-side classes run as a Unity game's app runs them: the alarm receiver from its alarms
 * and the boot broadcast, the splash and game activities of com.lanbevex.mu and com.selnelia.common.
 */
public class GameSideJobsTest extends GameSideHost {

    @Test
    public void anAlarmShowsItsNotificationAndAOneShotIsThenDisabled() throws Exception {
        Robolectric.buildActivity(CommonBaseActivity.class).setup();
        AlarmReceiver.Register(2, "energy", "Energy", "Energy full", 60, false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // An interval of 0 is how the alarm shadow shows an alarm that does not repeat.
        assertEquals(0, alarm.interval);

        alarms().fireAlarm(alarm);
        settle(10);
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent());
        assertEquals(-1, app.getSharedPreferences("Notification", Context.MODE_PRIVATE).getInt("2", 0));
    }

    @Test
    public void aBootBroadcastReArmsTheStoredAlarms() {
        Robolectric.buildActivity(CommonBaseActivity.class).setup();
        AlarmReceiver.Register(1, "daily", "Daily gift", "Come back", 3600, true);
        AlarmReceiver.Register(2, "energy", "Energy", "Energy full", 60, false);
        AlarmReceiver.Register(3, "event", "Event", "Event starts", 7200, false);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm()); // the energy alarm went off
        settle(10);
        // the device restarts: no alarm is set, the app's process starts for the broadcast alone
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // AlarmManager matches by PendingIntent, so cancelling each alarm's operation empties
            // the schedule as a reboot would.
            app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        }
        UnityPlayer.currentActivity = null;

        // The broadcast reaches AlarmReceiver with no activity current, as when the process starts
        // for the boot alone.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(10);
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms().getScheduledAlarms();
        assertEquals(2, armed.size());
        assertEquals(1, alarmId(armed.get(0)));
        assertEquals(AlarmManager.INTERVAL_DAY, armed.get(0).interval);
        assertEquals(3, alarmId(armed.get(1)));
        assertEquals(0, armed.get(1).interval);
    }

    /** Each splash activity shows its two images, two seconds each, then opens its game activity. */
    @Test
    public void eachSplashShowsThenOpensItsGameActivity() {
        Class<?>[][] games = {{com.lanbevex.mu.SplashActivity.class, MyBaseActivity.class},
                {com.selnelia.common.SplashActivity.class, CommonBaseActivity.class}};
        for (Class<?>[] game : games) {
            Activity splash = Robolectric.buildActivity(game[0].asSubclass(Activity.class)).setup().get();
            // The splash images are in a RelativeLayout added to the window manager, not in the
            // content view, so they are found among its views.
            ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(splash.getWindowManager());
            ViewGroup overlay = (ViewGroup) windows.getViews().stream()
                    .filter(android.widget.RelativeLayout.class::isInstance).findFirst().get();
            assertNotEquals(null, ((ImageView) overlay.getChildAt(0)).getDrawable());
            // Four seconds in all: after the first two the splash is still showing, after the
            // second two it has finished, removed its overlay and started its game activity.
            settle(2000);
            assertFalse(splash.isFinishing());
            assertTrue(overlay.isAttachedToWindow());

            settle(2000);
            assertTrue(splash.isFinishing());
            assertFalse(overlay.isAttachedToWindow());
            assertEquals(game[1].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * What both game activities do as the Unity game drives them: the player's view, Init sending
     * the network state and the phone's info to the game, a network change, the back key going to
     * the game, a retry dialog answered.
     */
    private void playedByTheGame(Activity game, Runnable init, Consumer<String> popup, String infoType) throws Exception {
        // The engine's UnityPlayer view must be the content's first child, and the activity must
        // have set itself as UnityPlayer.currentActivity.
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertEquals(game, UnityPlayer.currentActivity);
        init.run();
        // Init must send the network state first and the phone info second, which makes them the
        // first two Unity log lines.
        assertTrue(unity().get(0), unity().get(0).startsWith("SDKManager.ON_CHANGE_NET_STATE("));
        assertTrue(unity().get(1), unity().get(1).startsWith("SDKManager." + infoType + "(robolectric~"));

        // Sets Wi-Fi as the active network and broadcasts CONNECTIVITY_ACTION; the activity's
        // receiver must forward "wifi" to the game.
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals("SDKManager.ON_CHANGE_NET_STATE(wifi)", lastUnity());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is handed to the engine as an injected key event on key up, and the activity does
        // not close.
        assertEquals("injectEvent key 4 action 1", lastUnity());
        assertFalse(game.isFinishing());

        // the engine's thread asks twice before the UI thread shows the first
        Thread engine = new Thread(() -> {
            popup.accept("Retry Connection-lost");
            popup.accept("OK Update-ready");
        });
        engine.start();
        // join makes sure both popups were requested before settle runs the UI thread, so two
        // dialogs show in call order.
        engine.join();
        settle(10);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals("Connection-lost", shadowOf((AlertDialog) shown.get(shown.size() - 2)).getMessage().toString());
        assertEquals("Update-ready", shadowOf((AlertDialog) shown.get(shown.size() - 1)).getMessage().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(10);
        assertEquals("SDKManager.ON_CLICK_RETRY()", lastUnity());
    }

    @Test
    public void theNativeGameActivityPlaysWithTheEngineSetsUpPushAndStartsPullService() throws Exception {
        MyBaseActivity game = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
        assertNotEquals("", JPushInterface.getRegistrationID(game));
        playedByTheGame(game, game::Init, game::PopupDialog, "ON_GET_PHONE_INFO");

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyBaseActivity.class.getName(), start.getStringExtra("mainActivityName"));
        // The service has only been asked to start, so no instance exists until Robolectric
        // creates it below.
        assertNull(PullService.GetInstance());
        Robolectric.buildService(PullService.class, start).create().startCommand(0, 1);
        game.ShieldPush("TRUE");
        assertFalse(app.getSharedPreferences("PullService", Context.MODE_PRIVATE).getBoolean("isPush", true));
        assertEquals(MyBaseActivity.class.getName(),
                app.getSharedPreferences("PullService", Context.MODE_PRIVATE).getString("mainActivityName", null));
    }

    @Test
    public void theUnityGameActivityPlaysWithTheEngine() throws Exception {
        CommonBaseActivity game = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
        playedByTheGame(game, game::Init, game::PopupDialog, "ON_GET_INFO");
        game.ShieldPush("false");
        assertEquals("false", game.GetPushOpen());
    }
}
