/*
 * Drives the SDK's WA tracking end to end under Robolectric. Each test calls a CalneFen track,
 * login or link entry point on the game activity that GameHost starts, then waits with until or
 * settle for what the local backend on port 18661 recorded in WaTrack.last (events, adTracks,
 * installs, roi, crashes) or for files in the external cache dir. GameHost's setUpPlugin calls
 * plugin() before the backend and activity start, so WA singletons and the stored role are cleared
 * and each test begins like a new process. Most tests first wait for "initialize:200:null",
 * because the trackers exist only after that first start.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.calnefen.GameHost;
import com.calnefen.SdkGlobals;
import com.calnefen.core.CalneFen;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.calnefen.plugin.UWPluginActivity;
import com.facebook.applinks.AppLinkData;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.AppTrackingManager;
import com.wa.sdk.wa.CampaignTracker;
import com.wa.sdk.wa.CrashHandler;
import com.wa.sdk.wa.EventDiskCache;
import com.wa.sdk.wa.EventSequence;
import com.wa.sdk.wa.JsBridge;
import com.wa.sdk.wa.RoiEventSender;
import com.wa.sdk.wa.track.model.Event;
import com.wa.sdk.wa.user.WASdkLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The WA track jobs with the GOOGLE plugin, each checked by what the WA server stand-in received. */
public class TrackJobsTest extends GameHost {
    /**
     * Exceptions that reach the default handler set in plugin(); the crash test reads the first
     * one to see that the SDK's crash handler passed the crash on.
     */
    private final List<Throwable> uncaught = new ArrayList<>();

    /**
     * The app's own plugin (wa_sdk.plug: GoogleSdkPlugin) on a phone with shared storage, whose
     * runtime only records uncaught exceptions; the WA singletons and role values start anew.
     */
    @Override
    protected UWAbsSdkPlugin plugin() {
        // With storage mounted, the external cache dir that dir() resolves is available to the SDK
        // for its track/event, log/crash and crash/cache files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A thread's uncaught exception is recorded here instead of reaching the runner's handler;
        // the SDK's crash handler, installed during initialize, is expected to chain to this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // Static instances survive between tests in one JVM, so they are nulled here and rebuilt
        // against this test's application when the SDK starts.
        AppTrackingManager.instance = null;
        EventSequence.instance = null;
        CrashHandler.instance = null;
        CampaignTracker.instance = null;
        // No user id by default; tests that need a signed role event set one themselves before
        // tracking.
        WACoreProxy.setUserId(null);
        try { // a new process has no role yet (no game sets a role without a user)
            // gameUserId is cleared by reflection; if the field cannot be found or set, setup
            // fails at once with an AssertionError.
            java.lang.reflect.Field role = com.wa.sdk.core.WASdkProperties.class.getDeclaredField("gameUserId");
            role.setAccessible(true);
            role.set(com.wa.sdk.core.WASdkProperties.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Returns the plugin the app itself loaded instead of GameHost's test-mode default, so
        // tracking runs through that plugin's setup.
        return SdkGlobals.getSdkPlugin();
    }

    /** The events the stand-in holds, as "name {context}". */
    private List<String> events() {
        List<String> names = new ArrayList<>();
        // The list is copied before iterating because the backend's thread may append events while
        // the test thread reads them.
        for (Map<String, Object> e : new ArrayList<>(WaTrack.last.events)) {
            names.add(e.get("event") + " " + e.get("context"));
        }
        return names;
    }

    /**
     * Polls until an event whose name is followed by a space arrives, so "ghw_user" cannot match
     * "ghw_user_create"; callers search the returned context text with contains or matches, and
     * the error lists everything received.
     */
    private String received(String name) {
        until(() -> events().stream().anyMatch(e -> e.startsWith(name + " ")));
        return events().stream().filter(e -> e.startsWith(name + " ")).findFirst()
                .orElseThrow(() -> new AssertionError(name + " not received: " + events()));
    }

    private File dir(String path) {
        // Resolved against the application's external cache dir, where the SDK keeps its track and
        // crash files.
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), path);
    }

    /** The event names in the track disk cache. */
    private List<String> cached() {
        List<String> names = new ArrayList<>();
        // listFiles gives null while the directory does not exist yet, which is treated as no
        // cached events.
        File[] files = dir("track/event").listFiles();
        for (File f : files == null ? new File[0] : files) {
            try {
                // A file that readEvent cannot parse, such as one still being written, is listed
                // under its file name, so it still shows up in the list.
                names.add(((Event) EventDiskCache.readEvent(f.getPath())).getEvent());
            } catch (Exception e) {
                names.add(f.getName()); // being written
            }
        }
        return names;
    }

    /** Another start of the game: CalneFen.initialize, until the WA SDK is up again. */
    private void restart() {
        // Counts earlier successful starts so the wait ends only on this one: after setup's
        // initialize, before is 1 and the loop waits for a second "initialize:200:null".
        long before = results.stream().filter("initialize:200:null"::equals).count();
        CalneFen.initialize(game, record("initialize"));
        until(() -> results.stream().filter("initialize:200:null"::equals).count() > before);
    }

    private void restartServer() throws Exception {
        // A new server on the same port, kept in the field so GameHost's stopBackend stops it
        // after the test.
        server = BackendServer.start(18661);
    }

    @Test
    public void eachTrackEventReachesTheServer() {
        until(() -> results.contains("initialize:200:null")); // the SDK's trackers are up
        WACoreProxy.setUserId("10000001"); // as after a login: a role event's osign covers its user
        CalneFen.TrackEvent.createRole("s1", "role42", "Hero", 1, 1797400000000L);
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 1);
        CalneFen.TrackEvent.levelUp(3);
        CalneFen.TrackEvent.updateNickname("Hero2");
        CalneFen.TrackEvent.tutorialCompleted();
        CalneFen.TrackEvent.clickToPay();
        CalneFen.TrackEvent.customEvent("boss_killed");
        CalneFen.TrackEvent.clearStage("7");
        // The comma after Hero keeps the later "Hero2" update from matching; osign must be exactly
        // 32 word characters.
        assertTrue(received("ghw_user_create").matches(".*nickname=Hero,.*osign=\\w{32}.*"));
        assertTrue(received("ghw_user_import").contains("isFirstEnter=1"));
        assertTrue(received("ghw_level_achieved").contains("level=3"));
        assertTrue(received("ghw_user_info_update").contains("nickname=Hero2"));
        received("ghw_self_tutorial_completed");
        received("ghw_initiated_purchase");
        received("ghw_self_boss_killed");
        received("ghw_self_stage_7");
        // Reads the raw map, not the string form, to check the top-level userId, serverId and
        // gameUserId of the create event, joined as 10000001|s1|role42.
        Map<String, Object> create = WaTrack.last.events.stream().filter(e -> e.get("event").equals("ghw_user_create")).findFirst().get();
        assertEquals("10000001|s1|role42", create.get("userId") + "|" + create.get("serverId") + "|" + create.get("gameUserId"));
    }

    @Test
    public void facebookGetsEachEventUnderItsOwnName() {
        until(() -> results.contains("initialize:200:null"));
        CalneFen.TrackEvent.customEvent("boss_killed");
        received("ghw_self_boss_killed"); // the WA server's name
        assertTrue(ShadowLog.getLogsForTag("AppEvents").stream().anyMatch(l -> l.msg.endsWith(": boss_killed, parameters {}")));
    }

    @Test
    public void anAdClickOnTheFloatingPageIsTrackedForTheLoggedInPlayer() {
        until(() -> results.contains("initialize:200:null"));
        WAUserProxy.login(game, "GUEST", null, null);
        until(() -> !WASdkLogin.getInstance().getLoginSession().getToken().isEmpty());
        new JsBridge().clickCopy("fb_ads", "spring", "adset_3", "site_9", "com.other.game", "promo_1"); // the page's script
        until(() -> !WaTrack.last.adTracks.isEmpty());
        Map<String, String> click = WaTrack.last.adTracks.get(0);
        assertEquals(WASdkLogin.getInstance().getLoginSession().getUserId() + "|fb_ads|com.other.game|{\"extra\":\"promo_1\"}",
                click.get("userId") + "|" + click.get("channelId") + "|" + click.get("targetAppId") + "|" + click.get("extInfo"));
        WAUserProxy.logout(); // the WA session outlives the test
    }

    @Test
    public void withTheServerDownEventsWaitOnDiskAndSessionEventsAreRetried() throws Exception {
        until(() -> results.contains("initialize:200:null"));
        WACoreProxy.setUserId("10000001"); // a logged-in player
        // stop(0) closes the server at once, so the two events that follow fail to send.
        server.stop(0);
        CalneFen.TrackEvent.levelUp(5);
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 5); // a new role id: a session event
        until(() -> cached().containsAll(List.of("ghw_level_achieved", "ghw_user_import")));
        assertFalse(cached().contains("ghw_session")); // session events are retried, not cached
        restartServer();
        settle(60_000); // EventRetryTask: a minute later
        assertTrue(received("ghw_session").contains("sessionType=2"));
        // The retry sent only the session event; the level event is still on disk until a start.
        assertFalse(events().toString().contains("ghw_level_achieved"));
        restart(); // the next start sends what waits on disk
        assertTrue(received("ghw_level_achieved").contains("level=5"));
        received("ghw_user_import");
        // Waits for both files to leave track/event once the backend has accepted them.
        until(() -> !cached().contains("ghw_user_import") && !cached().contains("ghw_level_achieved"));
        assertFalse(cached().toString(), cached().contains("ghw_level_achieved")); // sent: off the disk
    }

    @Test
    public void theFirstLaunchIsReportedAsAnOrganicInstall() {
        until(() -> !WaTrack.last.installs.isEmpty());
        assertEquals(1, WaTrack.last.installs.size());
        Map<String, String> install = WaTrack.last.installs.values().iterator().next();
        assertEquals("0", install.get("deeplinkType"));
        assertEquals(WACoreProxy.getClientId(game), install.get("clientId"));
        restart(); // Robolectric has no Play Store: no referrer
        settle(6000);
        assertEquals(1, WaTrack.last.installs.size());
    }

    @Test
    public void aPlayStoreReferrerIsReportedOnceAsAGoogleCampaign() {
        ComponentName referrer = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo play = new PackageInfo();
        play.packageName = referrer.getPackageName();
        play.versionCode = 83_700_000;
        shadowOf(game.getPackageManager()).installPackage(play);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = referrer.getPackageName();
        service.serviceInfo.name = referrer.getClassName();
        // Without this ResolveInfo the explicit bind intent resolves to nothing and no binding
        // happens.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(referrer), service);
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false); // as Android
        // On bind, the shadow hands out this binder, whose override answers every request with the
        // same utm referrer string.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(referrer,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", "utm_source=calnefen_ads&utm_campaign=spring");
                        return answer;
                    }
                });
        restart(); // each start asks Play until the campaign is sent
        settle(6000); // the referrer goes to the campaign tracker 5 s later
        until(() -> WaTrack.last.installs.size() == 2);
        Map<String, String> google = new ArrayList<>(WaTrack.last.installs.values()).get(1);
        // A Google campaign carries deeplinkType 2 and the raw referrer as its deeplink.
        assertEquals("2|utm_source=calnefen_ads&utm_campaign=spring", google.get("deeplinkType") + "|" + google.get("deeplink"));
        restart();
        settle(6000);
        // The third start must not report the campaign again: still two installs.
        assertEquals(2, WaTrack.last.installs.size());
    }

    @Test
    public void aFacebookDeferredLinkIsReportedOnceAsAFacebookCampaign() {
        // Facebook's deferred link lookup returns this URI; the finally block clears it so later
        // tests see none.
        AppLinkData.setTestDeferredLink("calnefen://promo?campaign=spring");
        try {
            restart(); // each start asks Facebook until the campaign is sent
            until(() -> WaTrack.last.installs.keySet().stream().anyMatch(k -> k.endsWith("|1")));
            // Install records are keyed as app id, client id and campaign type joined by "|", here
            // type 1.
            Map<String, String> facebook = WaTrack.last.installs.get("calnefen-test-app|" + WACoreProxy.getClientId(game) + "|1");
            assertEquals("calnefen://promo?campaign=spring", facebook.get("deeplink"));
            restart();
            settle(3000);
            assertEquals(2, WaTrack.last.installs.size()); // and the organic one
        } finally {
            AppLinkData.setTestDeferredLink(null);
        }
    }

    @Test
    public void roiEventsWaitingForTheUserAreTrackedAndAcknowledged() {
        until(() -> results.contains("initialize:200:null"));
        WACoreProxy.setUserId("10000001");
        // Zero is passed as the role's time; only the role itself matters for ROI here.
        CalneFen.TrackEvent.createRole("s1", "role7", "Mage", 1, 0L); // the server counts a new role for ROI
        until(() -> !WaTrack.last.roi.isEmpty());
        new RoiEventSender().sendWaitingEvents(); // as a login does (LoginManagerBase)
        received(WaTrack.ROI_ROLE_CREATED);
        until(() -> (boolean) WaTrack.last.roi.get("1").get("sent"));
    }

    @Test
    public void theLoginScreenIsTracked() {
        until(() -> results.contains("initialize:200:null"));
        CalneFen.User.login(game, record("login"));
        assertTrue(received("ghw_call_login_ui").contains("loginWayCount="));
        received("ghw_show_login_window_success");
    }

    @Test
    public void aPayCenterLinkAsksTheLoggedInPlayerAndCancelOpensTheShop() {
        until(() -> results.contains("initialize:200:null"));
        WASdkLogin.getInstance().getLoginSession().saveWALoginData("10000001", "token-1");
        WACoreProxy.setUserId("10000001");
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3); // the session keeps the role
        Activity linked = Robolectric.buildActivity(UWPluginActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.vendor.example/gf/g/abc/open/pay?appAuth=gf&originalDomain=https://shop.example"))).setup().get();
        until(() -> dialog() != null);
        assertEquals("AppAuthDialog", dialog().getClass().getSimpleName());
        dialog().findViewById(com.wa.sdk.wa.R.id.wa_sdk_tv_cancel).performClick();
        assertEquals("https://shop.example", shadowOf(linked.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(received("ghw_app_auth_login").contains("authResult=2"));
    }

    @Test
    public void aPayCenterLinkBeforeLoginIsRefused() {
        Robolectric.buildActivity(UWPluginActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.vendor.example/gf/g/abc/open/pay?appAuth=gf"))).setup();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Authorization failed, please log in and enter the game first", toast());
        assertTrue(received("ghw_app_auth_login").contains("authResult=1"));
    }

    @Test
    public void aCrashIsWrittenAndReportedOnTheNextStart() throws Exception {
        until(() -> results.contains("initialize:200:null")); // the SDK is up: its crash handler is in
        // A separate thread lets the exception go through the default handler chain rather than
        // failing the test thread.
        Thread gameThread = new Thread(() -> {
            throw new IllegalStateException("boss fight crashed");
        });
        gameThread.start();
        // join waits until the handlers have run, so the files and the recorded exception are in
        // place before the asserts.
        gameThread.join();
        assertEquals("boss fight crashed", uncaught.get(0).getMessage()); // passed on to the runtime
        assertEquals(1, dir("log/crash").list().length);
        assertEquals(1, dir("crash/cache").list().length);
        restart();
        until(() -> !WaTrack.last.crashes.isEmpty());
        assertTrue(WaTrack.last.crashes.get(0).get("exception").contains("IllegalStateException: boss fight crashed"));
        // Only crash/cache is emptied after the report; log/crash is not checked here.
        until(() -> dir("crash/cache").list().length == 0);
    }
}
