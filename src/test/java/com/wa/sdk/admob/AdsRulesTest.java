/*
 * Checks the rules behind the ad and consent jobs through the same recording callbacks as
 * AdsJobsTest. These rules are a per-role daily limit on rewarded ads, retries for the ad config
 * while the server is down, consent handling outside the EEA, and how unavailable ads fail. The
 * daily-limit test moves the stored count a day back by rewriting the SDK's own preferences. The
 * config-retry test stops the backend, resets AdMobApi, and starts the backend again on port
 * 18661.
 */
package com.wa.sdk.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import com.calnefen.core.CalneFen;
import com.wa.sdk.cmp.WACmpProxy;
import com.wa.sdk.core.WACoreProxy;

import org.junit.Test;

import java.util.List;

/**
 * The rules the ad and consent jobs rest on: the daily reward limit, the ad config asked for
 * again, ads that can't be shown, consent outside the EEA.
 */
public class AdsRulesTest extends AdsHost {

    /**
     * The pause lets each show finish before the next one starts, so results stay in call order.
     */
    private void showGold() {
        CalneFen.AdMob.RewardedAd.showAd(game, "gold", "chest_7", ads("gold"));
        settle(100);
    }

    @Test
    public void rewardsStopAtTheServersDailyLimitPerRoleUntilTheNextDay() {
        // a logged-in user's role on a server, whatever an earlier test left in the SDK's session
        WACoreProxy.setUserId("10000001");
        WACoreProxy.setServerId("s1");
        WACoreProxy.setGameUserId("role42");
        // Three shows succeed and the fourth is refused, so the limit for this role is three a
        // day.
        for (int i = 0; i < 4; i++) {
            showGold();
        }
        assertEquals(List.of("gold:showed", "gold:dismissed", "gold:showed", "gold:dismissed", "gold:showed",
                "gold:dismissed", "gold:failed:AdMob reward ads times limit reached."), results);
        results.clear();
        // The count is kept per role: role43 can still watch, while role42 stays refused.
        WACoreProxy.setGameUserId("role43");
        showGold();
        WACoreProxy.setGameUserId("role42");
        showGold();
        // the day's count was kept yesterday
        SharedPreferences prefs = game.getSharedPreferences("wa_sdk_config", Context.MODE_PRIVATE);
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("sp_key_admob_reward_times_")) {
                // Each count is stored as "<time in ms>_<count>". Writing a time 86400000 ms (24
                // hours) back with a count of 3 makes the count belong to yesterday, so the next
                // show is allowed again.
                prefs.edit().putString(key, (System.currentTimeMillis() - 86400000L) + "_3").commit();
            }
        }
        showGold();
        assertEquals(List.of("gold:showed", "gold:dismissed", "gold:failed:AdMob reward ads times limit reached.",
                "gold:showed", "gold:dismissed"), results);
    }

    @Test
    public void theAdConfigIsAskedForAgainUntilTheServerAnswers() throws Exception {
        stopBackend();
        AdMobApi api = AdMobApi.getInstance();
        api.reset(); // as before the game started
        api.initialize(game);
        // With the server down, the config request fails and a retry is queued as message 100 on
        // retryHandler.
        until(() -> api.retryHandler != null);
        assertTrue(api.retryHandler.hasMessages(100) && !api.hasAdUnit(4, "gold"));
        // Restarting on the same port lets the queued retry succeed without another initialize
        // call.
        server = backend.BackendServer.start(18661);
        until(() -> api.hasAdUnit(4, "gold"));
        assertTrue(api.hasAdUnit(4, "gold"));
    }

    @Test
    public void outsideTheEeaNoConsentIsAskedAndFirebaseMayCollect() {
        WACoreProxy.setDebugMode(true);
        try {
            WACmpProxy.checkConsentPreferences(wa("gdpr"));
            WACmpProxy.showConsentPreferences((FragmentActivity) game);
            // Outside the EEA, showConsentPreferences only shows a toast and opens no dialog.
            assertTrue(toast().startsWith("调用成功，因不在生效地区将不显示Consent弹框"));
        } finally {
            WACoreProxy.setDebugMode(false);
        }
        assertEquals(List.of("gdpr:200:false"), results);
        assertNull(dialog());
        // With no consent required, analytics storage is granted without asking.
        assertTrue(AdsJobsTest.consent().contains("ANALYTICS_STORAGE=GRANTED"));
    }

    @Test
    public void adsThatAreNotConfiguredOrFailToLoadReachTheGameAsFailures() {
        // An ad name missing from the config fails at once without showing anything.
        CalneFen.AdMob.RewardedAd.showAd(game, "diamond", "chest_7", ads("diamond"));
        // With no active network, the first gold ad still shows, and the second fails with the
        // network error recorded below.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        showGold();
        showGold();
        WAAdMobPublicProxy.showInterstitialAd(game, waAds("interstitial"));
        // The first interstitial call fails as not ready; the second one shows.
        WAAdMobPublicProxy.showInterstitialAd(game, waAds("interstitial"));
        settle(100);
        assertEquals(List.of("diamond:failed:RewardedAd Not Enable Name: diamond", "gold:showed", "gold:dismissed",
                "gold:failed:Network error: no active network.", "interstitial:failed:InterstitialAd is not ready",
                "interstitial:showed", "interstitial:dismissed"), results);
        assertNull(dialog());
    }
}
