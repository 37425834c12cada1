/*
 * Robolectric tests of the game-side rules, each building its own activities and reading the
 * results through the GameSideHost helpers: Unity hears of network changes only when the type
 * changes, the exit dialog never stacks, boot re-arms stored repeating notifications, a repeating
 * alarm lasts until unregistered, and leaving the game passes the last login time to PullService.
 */
package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.example.localpush.AlarmReceiver;
import com.lanbevex.mu.MyBaseActivity;
import com.lanbevex.mu.PullService;
import com.selnelia.common.CommonBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The rules the game-side jobs rest on. */
public class GameSideRulesTest extends GameSideHost {
    /**
     * One hour in milliseconds (60 × 60 × 1000), used to place stored trigger times relative to
     * now.
     */
    private static final long HOUR = 3_600_000L;

    @Test
    public void onlyAChangeOfNetworkTypeReachesTheGame() {
        CommonBaseActivity game = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
        game.Init();
        // Counts the messages Init already sent, so the assertions below count only those caused
        // by network changes.
        int sent = unity().size();
        network(ConnectivityManager.TYPE_WIFI);
        // The same type reported twice must add only one message, which the next assertion checks.
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(sent + 1, unity().size());
        // -1 stands for no network and reaches the game as the state null.
        network(-1);
        network(-1);
        assertEquals(sent + 2, unity().size());
        assertEquals("SDKManager.ON_CHANGE_NET_STATE(null)", lastUnity());
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals("SDKManager.ON_CHANGE_NET_STATE(4g)", lastUnity());
    }

    @Test
    public void theExitDialogShowsOnceUntilCancelled() {
        MyBaseActivity game = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
        game.Exit();
        settle(10);
        // A second Exit while the first dialog is showing must not open another, hence one shown
        // dialog.
        game.Exit();
        settle(10);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(10);
        // Once the negative button has closed the dialog, Exit opens a fresh one, making two.
        game.Exit();
        settle(10);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the Unity activity's exit dialog: back cancels it, and Exit shows it again
        CommonBaseActivity unity = Robolectric.buildActivity(CommonBaseActivity.class).setup().get();
        unity.Exit();
        settle(10);
        ShadowDialog.getLatestDialog().onBackPressed();
        settle(10);
        unity.Exit();
        settle(10);
        // The list of shown dialogs spans both activities in this test: the two from the first
        // activity plus the two from this one.
        assertEquals(4, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bootMovesAPastRepeatingTimeByWholeDaysAndReloadsOnlyIdsBelowTen() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor stored = app.getSharedPreferences("Notification", Context.MODE_PRIVATE).edit();
        // Both ids hold the same repeating time 25 hours in the past; only id 4 is expected back,
        // since only ids below ten are reloaded.
        for (int id : new int[]{4, 12}) {
            stored.putInt("" + id, 1).putString(id + "title", "Daily").putLong(id + "triggerTime", now - 25 * HOUR)
                    .putBoolean(id + "repeat", true);
        }
        stored.commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(10);
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms().getScheduledAlarms();
        assertEquals(1, armed.size());
        assertEquals(4, alarmId(armed.get(0)));
        // The past time moves forward a whole day at a time until it is in the future: now − 25h +
        // 24h is still past, and + 48h gives now + 23h; the one-minute tolerance absorbs the gap
        // between this test's clock read and the receiver's.
        assertEquals(now + 23 * HOUR, armed.get(0).triggerAtTime, 60_000);
    }

    @Test
    public void aRepeatingAlarmStaysUntilUnregisteredWithItsNotification() {
        Robolectric.buildActivity(CommonBaseActivity.class).setup();
        AlarmReceiver.Register(5, "daily", "Daily gift", "Come back", 60, true);
        // Firing the repeating alarm posts notification 5 and still leaves the alarm scheduled.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        settle(10);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        SharedPreferences stored = app.getSharedPreferences("Notification", Context.MODE_PRIVATE);
        assertNotNull(shadowOf(notifications).getNotification(5));
        assertEquals(1, alarms().getScheduledAlarms().size());
        // A registered id is stored as 1; Unregister rewrites it as -1 and clears both the alarm
        // and the notification.
        assertEquals(1, stored.getInt("5", 0));

        AlarmReceiver.Unregister(5);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(shadowOf(notifications).getNotification(5));
        assertEquals(-1, stored.getInt("5", 0));
    }

    @Test
    public void leavingTheGameHandsTheLastLoginTimeToPullService() {
        ActivityController<MyBaseActivity> game = Robolectric.buildActivity(MyBaseActivity.class).setup();
        game.pause().stop(); // no PullService runs: one is started with the time
        assertTrue(PullService.isAppOnBackgound);
        Intent start = shadowOf(app).getNextStartedService();
        long time = start.getLongExtra("lastLoginTime", 0);
        assertTrue(time > 0);
        // Runs the started service with that intent so that it stores the time in its own
        // preferences.
        Robolectric.buildService(PullService.class, start).create().startCommand(0, 1);
        SharedPreferences kept = app.getSharedPreferences("PullService", Context.MODE_PRIVATE);
        assertEquals(time, kept.getLong("lastLoginTime", 0));

        game.restart().resume();
        assertFalse(PullService.isAppOnBackgound);
        game.pause().stop(); // now the running service saves it
        // The service is already running, so stopping again starts nothing; the saved time can
        // only stay the same or grow.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(kept.getLong("lastLoginTime", 0) >= time);
    }
}
