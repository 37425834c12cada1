/*
 * Checks the splash screen under Robolectric's clock. After its delay it starts UWPluginActivity
 * and finishes itself. Launched with the "test_on_activity_result" extra, it finishes at once and
 * starts nothing.
 */
package com.calnefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calnefen.plugin.UWPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UWSplashActivityTest {

    @Test
    public void splashShowsForItsDelayThenOpensTheGameActivity() {
        UWSplashActivity splash = Robolectric.buildActivity(UWSplashActivity.class).setup().get();
        // At 500 ms nothing has started; by 1100 ms in total the game activity has. So the splash
        // delay lies in the range (500, 1100] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UWPluginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void activityResultProbeClosesAtOnce() {
        // This extra makes the splash close during setup without opening the game.
        Intent probe = new Intent().putExtra("test_on_activity_result", true);
        UWSplashActivity splash = Robolectric.buildActivity(UWSplashActivity.class, probe).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
