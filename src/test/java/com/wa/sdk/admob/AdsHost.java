/*
 * Base for the ad and consent tests: it runs the game on GoogleSdkPlugin with fresh SDK state.
 * Before each test it nulls the static singletons of AdMob, UMP and Didomi by reflection, so each
 * one is rebuilt against this test's application. It then starts the game and waits until
 * initialization has succeeded and the "gold" ad unit is known, and clears the results so that
 * each test sees only its own entries. ads and waAds give callbacks that record ad events in
 * results as text.
 */
package com.wa.sdk.admob;

import com.calnefen.GameHost;
import com.calnefen.callback.UWAdMobAdsCallback;
import com.calnefen.plugin.GoogleSdkPlugin;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.google.android.ump.UserMessagingPlatform;
import com.wa.sdk.admob.model.WAAdMobAdsCallback;
import com.wa.sdk.wa.DidomiCmpManager;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import io.didomi.sdk.Didomi;

/**
 * The game on the GOOGLE plugin, started with its ads and consent singletons (and their
 * stand-ins') made anew for the test's application, up to the ad config's arrival.
 */
public abstract class AdsHost extends GameHost {

    @Override
    protected UWAbsSdkPlugin plugin() {
        return new GoogleSdkPlugin(RuntimeEnvironment.getApplication());
    }

    @Override
    @Before
    public void startGame() throws Exception {
        // Each of these classes keeps its singleton in a static field named "instance". If it were
        // left set, the singleton would still point at an earlier test's application.
        for (Class<?> type : new Class<?>[]{AdMobApi.class, ConsentManager.class, Didomi.class, DidomiCmpManager.class}) {
            forget(type, "instance");
        }
        forget(UserMessagingPlatform.class, "consentInformation");
        WASdkOnlineParameter.instance = null; // keeps the first application's preferences
        super.startGame();
        // Initialization alone is not enough: the ad config arrives separately, and tests that
        // show "gold" need it loaded.
        until(() -> results.contains("initialize:200:null") && AdMobApi.getInstance().hasAdUnit(4, "gold"));
        results.clear();
    }

    /**
     * Sets a private static field to null; a misspelt field name fails the test with
     * NoSuchFieldException.
     */
    private static void forget(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Records "name:showed", "name:dismissed" and "name:failed:error". */
    protected UWAdMobAdsCallback ads(String name) {
        return new UWAdMobAdsCallback() {
            @Override
            public void onAdShowed() {
                results.add(name + ":showed");
            }

            @Override
            public void onAdDismissed() {
                results.add(name + ":dismissed");
            }

            @Override
            public void onAdFailed(String error) {
                results.add(name + ":failed:" + error);
            }
        };
    }

    /** The same for the WA proxy's callback. */
    protected WAAdMobAdsCallback waAds(String name) {
        // Adapts the WA proxy's callback onto ads(name), so onAdFailedToShow is recorded as
        // "name:failed:error".
        UWAdMobAdsCallback game = ads(name);
        return new WAAdMobAdsCallback() {
            @Override
            public void onAdShowed() {
                game.onAdShowed();
            }

            @Override
            public void onAdFailedToShow(String error) {
                game.onAdFailed(error);
            }

            @Override
            public void onAdDismissed() {
                game.onAdDismissed();
            }
        };
    }
}
