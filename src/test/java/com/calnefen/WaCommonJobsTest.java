/*
 * Drives WACommonProxy's shared jobs through GoogleSdkPlugin under Robolectric: the debug log
 * screen with its event, log, crash and info tabs, runtime permission requests with explanation
 * and settings prompts, the floating web page opened from the server's config, the privacy web
 * dialog, and channel calls that have no component behind them. Each test first waits for the
 * SDK's initialize result and clears results, so every asserted result list holds only that test's
 * callbacks. plugin() resets the SDK's static singletons before building the plugin. Small helpers
 * answer the system permission dialog, build the activity the app started last, and find views by
 * their shown text.
 */
package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnefen.core.CalneFen;
import com.calnefen.plugin.GoogleSdkPlugin;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.wa.sdk.apw.WAApwProxy;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.hup.WAHupProxy;
import com.wa.sdk.wa.AppTrackingManager;
import com.wa.sdk.wa.CrashHandler;
import com.wa.sdk.wa.FloatingWebManager;
import com.wa.sdk.wa.FloatingWebPreloader;
import com.wa.sdk.wa.JsBridge;
import com.wa.sdk.wa.PermissionManager;
import com.wa.sdk.wa.PurchaseLogger;
import com.wa.sdk.wa.common.logcat.LogcatManager;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.floating.WAFloatingWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

/** WACommonProxy's jobs (logcat and debug pages, permissions, floating web, update link) with GoogleSdkPlugin. */
@SuppressWarnings({"unchecked", "rawtypes"})
public class WaCommonJobsTest extends GameHost {

    // Clears each SDK singleton so every test starts from fresh state, then builds the plugin on
    // the current test application.
    @Override
    protected UWAbsSdkPlugin plugin() {
        // the SDK's singletons outlive a test's application
        LogcatManager.instance = null;
        // Only a manager left by an earlier test holds observers; nulling the instance without
        // unregistering would leave that old manager attached to WASdkLogin and AppTrackingManager
        // for this test's events.
        if (FloatingWebManager.instance != null) {
            WASdkLogin.getInstance().unregisterUserObserver(FloatingWebManager.instance.userObserver);
            AppTrackingManager.getInstance().eventObservable.unregisterObserver(FloatingWebManager.instance.loginObserver);
        }
        FloatingWebManager.instance = null;
        FloatingWebPreloader.instance = null;
        PermissionManager.instance = null;
        PurchaseLogger.instance = null;
        CrashHandler.instance = null;
        com.wa.sdk.wa.core.WASdkOnlineParameter.instance = null;
        // A static flag, so it is reset along with the singletons.
        WAFloatingWebActivity.IS_SHOWING = false;
        return new GoogleSdkPlugin(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logcatScreenFiltersClearsAndShowsTheDebugPages() {
        initialized();
        // Debug mode must be on before enableLogcat; with it off no LOG window is added, as the
        // no-button test below checks.
        WACoreProxy.setDebugMode(true);
        WACommonProxy.enableLogcat(game);
        WACommonProxy.log(Log.INFO, "tagX", "hello");
        WACommonProxy.logEvent("ev1", "FACEBOOK", 1700000000000L, "v=1");
        settle(50);
        LogcatManager logcat = LogcatManager.getInstance();
        // A log entry is stored as "LEVEL | tag", then the message on the next line.
        assertTrue(logcat.logs.toString().contains("INFO | tagX\nhello"));
        assertTrue(logcat.pendingEvents.toString(), logcat.pendingEvents.toString().contains("发送平台：FACEBOOK\n事件名称：ev1"));
        // External storage is marked mounted before the crash so the crash tab has an entry to
        // show later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        // The handler CrashHandler passes crashes on to becomes a no-op, so the made-up crash is
        // recorded without ending the run.
        CrashHandler.instance.defaultHandler = (thread, e) -> { };
        // The default handler here is CrashHandler's, so this records the exception as a crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        // The LOG button sits in a window added through the window manager, not in the game's view
        // tree, which is why window() searches the manager's roots.
        window("LOG").performClick();
        LogcatActivity screen = (LogcatActivity) started();
        click(screen, "所有事件");
        assertEquals(1, logcat.eventMode);
        click(screen, "Clear");
        assertTrue(logcat.pendingEvents.isEmpty());
        // Tab 0 held the events; tabs 1, 2 and 3 are the logs, the crashes and the client info,
        // and each switch settles before its views are used.
        screen.tabHost.setCurrentTab(1);
        settle(50);
        click(screen, "Clear");
        assertTrue(logcat.logs.isEmpty());
        screen.tabHost.setCurrentTab(2);
        settle(50);
        android.widget.ListView crashes = screen.findViewById(com.wa.sdk.wa.R.id.wa_sdk_lv_crash);
        // Opening the first crash row shows text that holds the exception's toString.
        crashes.performItemClick(null, 0, 0);
        assertTrue(text().contains("java.lang.IllegalStateException: boom"));
        screen.tabHost.setCurrentTab(3);
        settle(50);
        assertEquals(WACoreProxy.getClientId(game), ((TextView) screen.findViewById(com.wa.sdk.wa.R.id.wa_sdk_tv_client_id)).getText().toString());
        screen.onBackPressed();
        settle(50);
        assertTrue(screen.isFinishing());
        assertTrue(!logcat.logcatOpened);
    }

    @Test
    public void purchaseLogKeptBeforeLoginIsUploadedAfterIt() {
        WACoreProxy.setUserId(null); // a new process: nobody logged in (earlier tests leave the SDK's session)
        initialized();
        File logs = PurchaseLogger.getInstance().logDir;
        until(() -> logs.list().length > 0);
        assertEquals(1, logs.list().length); // the billing client's logs: no user yet, the server refused them
        WACoreProxy.setUserId("20001");
        // With a user id set, the kept purchase log goes out with the next server call; the wait
        // needs both the emptied directory and the link callback, since either may come first.
        WACommonProxy.getAppUpdateLink(wa("link"));
        until(() -> logs.list().length == 0 && !results.isEmpty());
        // Results read name:code:message, here code 200 and an empty message.
        assertEquals("[link:200:]", results.toString());
        assertEquals(0, logs.list().length);
    }

    @Test
    public void permissionsAskExplainAndSendToSettings() throws Exception {
        initialized();
        WACommonProxy.checkSelfPermission(game, Manifest.permission.CAMERA, permission("camera"));
        // "allow" grants CAMERA, so the second check for it answers granted at once.
        answer("allow");
        WACommonProxy.checkSelfPermission(game, Manifest.permission.CAMERA, permission("again"));
        // Both texts have %s filled with the app's name, CalneFen, as the asserts below show.
        WACommonProxy.checkSelfPermission(game, Manifest.permission.READ_PHONE_STATE, true, "Why %s asks", "Allow %s in Settings", permission("phone"));
        // "deny" makes shouldShowRequestPermissionRationale true, which brings up the explanation
        // dialog.
        answer("deny");
        assertEquals("Why CalneFen asks", text().trim().split("\n")[0]);
        // Allow in the explanation asks again; "never" then denies with no rationale, which brings
        // the settings prompt.
        click("Allow");
        answer("never");
        assertTrue(text().startsWith("Allow CalneFen in Settings"));
        // Choosing Settings cancels the phone callback and starts the app's settings page for a
        // result, with a package: URI.
        click("Settings");
        assertEquals("[camera:[android.permission.CAMERA]:[true], again:[android.permission.CAMERA]:[true], phone:cancel]",
                results.toString());
        Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("package:com.calnefen.game", settings.getDataString());
    }

    @Test
    public void floatingPageOpensFromTheServersConfigAndCloses() {
        initialized();
        WACoreProxy.setUserId("20001");
        // With a user logged in, entering a server makes the preloader build a WebView and load
        // the floating page.
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        until(() -> FloatingWebPreloader.getInstance().webView != null
                && shadowOf(FloatingWebPreloader.getInstance().webView).getLastLoadedUrl() != null);
        String url = shadowOf(FloatingWebPreloader.getInstance().webView).getLastLoadedUrl();
        // The URL carries the game, user and role fields in this order, then ts, and ends with a
        // 32-character osign.
        assertTrue(url, url.startsWith("http://127.0.0.1:18661/wa/floating.html?platformGameId=calnefen&platformUserId=&appId=calnefen-test-app&platform=GOOGLE&userId=20001&serverId=s1&gameUserId=role42&gameUserName=Hero&ts="));
        assertTrue(url, url.matches(".*&osign=\\w{32}"));
        assertEquals(1, FloatingWebManager.getInstance().buttonEntries.size());

        // Completing the tutorial is the event that opens the floating page here.
        CalneFen.TrackEvent.tutorialCompleted();
        WAFloatingWebActivity page = (WAFloatingWebActivity) started();
        // The page exposes JsBridge as WingSDK; with no platform account logged in it returns an
        // empty JSON object.
        JsBridge bridge = (JsBridge) shadowOf(page.getWebView()).getJavascriptInterface("WingSDK");
        assertEquals("{}", bridge.getPlatformAccountInfo());
        page.findViewById(com.wa.sdk.wa.R.id.wa_sdk_iv_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webDialogShowsThePrivacyPageUntilClosed() {
        initialized();
        WACoreProxy.showPrivacyUI(game, wa("privacy"));
        Dialog dialog = dialog();
        WebView page = dialog.findViewById(com.wa.sdk.wa.R.id.webview);
        assertEquals("http://127.0.0.1:18661/wa/privacy.html", shadowOf(page).getLastLoadedUrl());
        // Closing the dialog reports cancel to the privacy callback.
        dialog.findViewById(com.wa.sdk.wa.R.id.img_close).performClick();
        assertEquals("[privacy:cancel]", results.toString());
    }

    @Test
    public void channelCallsWithoutAComponentAnswerAsMissing() {
        initialized();
        // These calls do nothing and the getters return null, since no component answers them;
        // only the two Hup calls report error -102.
        WACommonProxy.getAnnouncementInfo(game, null);
        WACommonProxy.floatView(game, "WINGA", true);
        assertNull(WACommonProxy.getActivityAdPage(game, "WINGA", wa("ad")));
        assertNull(WACommonProxy.getActivityAnalytics(game, "HUAWEI"));
        WACommonProxy.onCreate(game, null);
        WACommonProxy.onNewIntent(game, null);
        WACommonProxy.onActivityResult(game, 1, Activity.RESULT_OK, null);
        WACommonProxy.onDestroy(game);
        WAHupProxy.checkUpdate(wa("check"));
        WAHupProxy.startUpdate(null, wa("start"));
        WAApwProxy.showEntryFlowIcon(game);
        assertEquals("[check:error:-102:Hup not supported by sdk, start:error:-102:Hup not supported by sdk]", results.toString());
    }

    // rules the jobs rest on

    @Test
    public void permissionResultsWithoutExplanationOrOfSeveralAnswerAtOnce() {
        initialized();
        WACommonProxy.checkSelfPermission(game, Manifest.permission.READ_PHONE_STATE, permission("plain"));
        // The proxy takes code 104 as this request's result, returns true and reports
        // READ_PHONE_STATE denied.
        assertTrue(WACommonProxy.onRequestPermissionsResult(game, 104, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED}));
        // With the rationale flag set but no texts, a denial only reports false; no dialog
        // appears, as the last assert checks.
        WACommonProxy.checkSelfPermission(game, Manifest.permission.GET_ACCOUNTS, true, null, null, permission("never"));
        assertTrue(WACommonProxy.onRequestPermissionsResult(game, 101, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_DENIED}));
        WACommonProxy.checkSelfPermission(game, Manifest.permission.READ_EXTERNAL_STORAGE, permission("two"));
        // A result naming two permissions is not handled: the call returns false and the pending
        // callback gets onCancel.
        assertTrue(!WACommonProxy.onRequestPermissionsResult(game, 102, new String[]{"a", "b"}, new int[]{0, 0}));
        assertEquals("[plain:[android.permission.READ_PHONE_STATE]:[false], never:[android.permission.GET_ACCOUNTS]:[false], two:cancel]",
                results.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noLogButtonOutsideDebugModeAndNoneOnTheFloatingPage() {
        initialized();
        WACoreProxy.setDebugMode(false);
        WACommonProxy.enableLogcat(game);
        assertNull(window("LOG"));
        WACoreProxy.setDebugMode(true);
        // disableLogcat leaves no LOG window even in debug mode.
        WACommonProxy.disableLogcat(game);
        assertNull(window("LOG"));
        // No floating button is added over the floating web activity, so floatingHolders stays
        // empty.
        LogcatManager.getInstance().addFloatingButton(Robolectric.buildActivity(WAFloatingWebActivity.class).get());
        assertTrue(LogcatManager.getInstance().floatingHolders.isEmpty());
    }

    private void initialized() {
        // Clearing after the initialize result keeps it out of the test's own result asserts.
        until(() -> results.contains("initialize:200:null"));
        results.clear();
    }

    // Records a cancel as name:cancel, and a result as name:[permissions]:[granted flags].
    private WAPermissionCallback permission(String name) {
        return new WAPermissionCallback() {
            @Override
            public void onCancel() {
                results.add(name + ":cancel");
            }

            @Override
            public void onRequestPermissionResult(String[] permissions, boolean[] granted) {
                results.add(name + ":" + Arrays.toString(permissions) + ":" + Arrays.toString(granted));
            }
        };
    }

    /** The user's answer to the system's dialog for the game's last permission request. */
    private void answer(String answer) throws Exception {
        // The answer goes to the game's last request; only its first permission is answered.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        String permission = request.requestedPermissions[0];
        if (answer.equals("allow")) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        // Only "deny" sets the rationale flag; any other denial, such as "never", leaves it false,
        // as a permanent refusal would.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(permission, answer.equals("deny"));
        // Activity's hidden dispatchRequestPermissionsResult is called by reflection with the
        // names and results extras, so the game's onRequestPermissionsResult runs as if the system
        // had answered.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(game, request.requestCode, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{answer.equals("allow") ? 0 : PackageManager.PERMISSION_DENIED}));
        settle(50);
    }

    /** The activity the app started last, built as the system would. */
    private Activity started() {
        // A one-slot array lets the lambda keep the intent it took; intents with no component are
        // consumed and passed over.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        try {
            // Builds and sets up the named activity with that intent; a class that can't be found
            // fails the test.
            return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A view showing the text in a window the app added itself (a floating button). */
    private View window(String text) {
        // Searches every root the window manager holds, in order, and returns the first match, or
        // null when none shows the text.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Activity.WINDOW_SERVICE))).getViews()) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Throws NullPointerException if no shown view has the text.
    private void click(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        settle(50);
    }

    // Depth-first search for a shown TextView with exactly this text; hidden views are skipped, so
    // tabs out of view, with their own Clear buttons, never match.
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
