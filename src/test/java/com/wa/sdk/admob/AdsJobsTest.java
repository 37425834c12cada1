/*
 * Calls each ads and consent entry point the way the game does, through CalneFen and the static
 * WAAdMobPublicProxy methods, on the GOOGLE plugin. Results are compared as ordered lists of the
 * strings the recording callbacks add. consent() and logged() read Robolectric's captured log to
 * check what Firebase consent mode and the SDK were told. The UMP test re-runs CalneFen.initialize
 * with debug preferences so that the consent form appears. The Didomi test runs under a German
 * locale with debug mode on.
 */
package com.wa.sdk.admob;

import static com.wa.sdk.admob.WAAdMobPublicProxy.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.calnefen.core.CalneFen;
import com.google.android.gms.ads.AdView;
import com.wa.sdk.cmp.WACmpProxy;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.CompletionCallback;
import com.wa.sdk.wa.DidomiCmpManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Each ads and consent job as the game calls it, on the GOOGLE plugin. */
public class AdsJobsTest extends AdsHost {

    @Test
    public void rewardedAdFromCalneFen() {
        // Only ad names in the loaded config are enabled: "gold" is, "diamond" is not.
        assertTrue(CalneFen.AdMob.RewardedAd.isEnable("gold"));
        assertFalse(CalneFen.AdMob.RewardedAd.isEnable("diamond"));
        CalneFen.AdMob.RewardedAd.showAd(game, "gold", "chest_7", ads("gold"));
        until(() -> results.contains("gold:dismissed"));
        assertEquals(List.of("gold:showed", "gold:dismissed"), results);
        assertTrue(logged("ghw_admobad_show_success, parameters {adName=gold, adType=4}"));
    }

    @Test
    public void adsFromTheWaProxy() {
        assertTrue(isOpenAppOpenAd() && isOpenBannerAd() && isOpenInterstitialAd() && isOpenRewardedWithAdName("gem"));
        assertFalse(isOpenRewardedWithAdName("diamond"));
        isOpenAppOpenAdWithCallback(wa("appOpen"));
        isOpenBannerAdWithCallback(wa("banner"));
        isOpenInterstitialAdWithCallback(wa("interstitial"));
        isOpenRewardedWithAdNameCallback("diamond", wa("diamond"));
        assertTrue(checkInterstitialAdReady() && checkAppOpenAdReady());
        showInterstitialAd(game, waAds("interstitial"));
        showAppOpenAd(game, waAds("appOpen"));
        showRewardedAd(game, "gem", "chest_7", waAds("gem"));
        settle(100);
        // The four availability checks record their results synchronously in call order, and then
        // each show records showed/dismissed before the next starts. "diamond" reports 200 with
        // false rather than an error.
        assertEquals(List.of("appOpen:200:true", "banner:200:true", "interstitial:200:true", "diamond:200:false",
                "interstitial:showed", "interstitial:dismissed", "appOpen:showed", "appOpen:dismissed",
                "gem:showed", "gem:dismissed"), results);

        FrameLayout slot = new FrameLayout(game);
        bindBannerAd(game, slot);
        // bindBannerAd puts the AdView into the given container as its first child.
        assertTrue(slot.getChildAt(0) instanceof AdView);
        setTest(game, true);
        assertTrue(logged("强制启用测试广告（上线要关闭）:true"));
    }

    @Test
    public void umpConsentForm() {
        // Before any consent form has been shown, no privacy options are available. The
        // showUmpOptions call below therefore fails with code 3, as asserted later.
        assertFalse(checkUmpOptions());
        showUmpOptions(game, wa("options"));
        settle(50);
        // a tester puts the device in the EEA with the SDK's UMP debug settings and starts again
        WASharedPrefHelper debug = WASharedPrefHelper.newInstance(game, "wa_sdk_ump_test_config");
        debug.saveBoolean("wa_sdk_ump_test_debug", true);
        debug.saveBoolean("wa_sdk_ump_test_eea", true);
        debug.saveBoolean("wa_sdk_ump_test_reset", true);
        debug.saveString("wa_sdk_ump_test_device_id", "333422B3F7088CEC57E7E9C24342C760");
        addUmpInitCallback(wa("umpInit"));
        // Initializing again reads the debug preferences above, so UMP treats the device as in the
        // EEA and shows the consent form.
        CalneFen.initialize(game, record("initialize"));
        until(() -> dialog() != null && text().contains("consent"));
        // Only the first entry is checked, because the umpInit and initialize results follow it.
        assertEquals(List.of("options:error:3:Privacy options form is not required."), results.subList(0, 1));
        click("Do not consent");
        settle(50);
        assertTrue(results.contains("umpInit:200:null"));
        // Once the user has answered the form, privacy options become available and showUmpOptions
        // opens them.
        assertTrue(checkUmpOptions());
        showUmpOptions(game, wa("options"));
        settle(50);
        click("Consent");
        assertTrue(results.contains("options:200:null"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void didomiNoticeAndPreferences() {
        // Debug mode is switched off in finally so that later tests do not start with it on.
        WACoreProxy.setDebugMode(true);
        try {
            assertTrue(text().contains("We value your privacy"));
            // Until the user answers the notice, analytics storage stays denied.
            assertTrue(consent().contains("ANALYTICS_STORAGE=DENIED")); // Firebase waits for the answer
            WACmpProxy.checkConsentPreferences(wa("gdpr"));
            DidomiCmpManager cmp = DidomiCmpManager.getInstance();
            assertTrue(cmp.userStatusCollected);
            // what LoginDialog.showAfterCmpNotice queues while the notice shows
            cmp.afterInitCallbacks.add((CompletionCallback) () -> results.add("after notice"));
            click("Disagree and close");
            assertEquals(List.of("gdpr:200:true", "after notice"), results);
            assertFalse(cmp.userStatusCollected);
            assertTrue(logged("setting consent state, Google:false, GoogleAnalytics:false"));
            WACmpProxy.showConsentPreferences((FragmentActivity) game);
            settle(50);
            click("Agree to all");
            assertTrue(logged("setting consent state, Google:true, GoogleAnalytics:true"));
            assertEquals("Setting consent: {AD_STORAGE=GRANTED, ANALYTICS_STORAGE=GRANTED, AD_USER_DATA=GRANTED, "
                    + "AD_PERSONALIZATION=GRANTED}", consent());
        } finally {
            WACoreProxy.setDebugMode(false);
        }
    }

    /** What Google Analytics for Firebase was told last (its consent mode). */
    static String consent() {
        List<ShadowLog.LogItem> set = ShadowLog.getLogsForTag("FA");
        return set.get(set.size() - 1).msg;
    }

    /**
     * True when any captured log message contains the text as a substring.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }
}
