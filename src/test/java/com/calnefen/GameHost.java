package com.calnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnefen.bean.UWLoginResult;
import com.calnefen.callback.UWCallback;
import com.calnefen.core.CalneFen;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.calnefen.plugin.UWDefaultSdkPlugin;
import com.calnefen.plugin.UWPluginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game's side for the tests: UWPluginActivity as host, the test-mode plugin that PluginLoader
 * gives when wa_sdk.plug names no loadable plugin (unless {@link #setUpPlugin()} says otherwise), the
 * backend stand-in on the manifest's port, and callbacks that write what reaches them into
 * {@link #results}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
    protected Activity game;
    protected HttpServer server;
    protected final List<String> results = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3c9a1e0b7d2468");
        // state the SDK keeps in statics outlives a test's application
        Field prefs = AppPreferences.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        SdkGlobals.setLoginResult(null);
        SdkGlobals.setRoleInfo(null);
        SdkGlobals.setCoinsCallback(null);
        // no Credential Manager service (Robolectric's never answers): Google sign-in takes its legacy way
        org.robolectric.shadows.ShadowServiceManager.setServiceAvailability("credential", false);
        setUpPlugin();
        for (int wait = 0; server == null; wait++) {
            try {
                server = backend.BackendServer.start(18661);
            } catch (java.net.BindException e) {
                if (wait == 600) { // another start command holds the manifest's port for a minute
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        game = Robolectric.buildActivity(UWPluginActivity.class).setup().get();
        CalneFen.initialize(game, record("initialize"));
        CalneFen.onActivityResult(game, 58658, Activity.RESULT_CANCELED, null);
        settle(100);
    }

    /** Puts in the game's plugin, in place of the one the app loaded (GoogleSdkPlugin). */
    protected void setUpPlugin() throws Exception {
        SdkGlobals.setSdkPlugin(plugin());
    }

    /** The plugin the game runs with: the test-mode one here. */
    protected UWAbsSdkPlugin plugin() {
        UWDefaultSdkPlugin plugin = new UWDefaultSdkPlugin(RuntimeEnvironment.getApplication());
        plugin.setSdkId("10000");
        return plugin;
    }

    @After
    public void stopBackend() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A callback that records "name:code:result", "name:error:code:desc" or "name:cancel". */
    @SuppressWarnings("rawtypes")
    protected UWCallback record(String name) {
        return new UWCallback<Object>() {
            @Override
            public void onSuccess(int code, String desc, Object result) {
                results.add(name + ":" + code + ":" + result);
            }

            @Override
            public void onError(int code, String desc, Object result, Throwable e) {
                results.add(name + ":error:" + code + ":" + desc);
            }

            @Override
            public void onCancel() {
                results.add(name + ":cancel");
            }
        };
    }

    /** A WA callback that records like {@link #record}. */
    protected <T> com.wa.sdk.common.model.WACallback<T> wa(String name) {
        return new com.wa.sdk.common.model.WACallback<T>() {
            @Override
            public void onSuccess(int code, String message, T result) {
                results.add(name + ":" + code + ":" + result);
            }

            @Override
            public void onError(int code, String message, T result, Throwable throwable) {
                results.add(name + ":error:" + code + ":" + message);
            }

            @Override
            public void onCancel() {
                results.add(name + ":cancel");
            }
        };
    }

    /** Logs in through the login dialog against the backend stand-in. */
    @SuppressWarnings("unchecked")
    protected void login() {
        CalneFen.User.login(game, record("login"));
        settle(600);
        click("登录");
        until(() -> !results.isEmpty() && results.get(results.size() - 1).startsWith("login"));
    }

    /** Logs in (as the backend's user, when it knows one) and enters a server. */
    protected void inGame(boolean throughBackend) {
        if (throughBackend) {
            login();
        } else {
            UWLoginResult user = new UWLoginResult();
            user.setUserId("10000001");
            SdkGlobals.setLoginResult(user);
        }
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        dialog().dismiss();
        results.clear();
    }

    protected void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper while background work (HTTP) goes on, up to about fifteen seconds (the WA SDK's start on a busy machine). */
    protected void until(BooleanSupplier done) {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected String toast() {
        settle(50);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last dialog shown that still shows. */
    protected Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** All text in the dialog on top. */
    protected String text() {
        StringBuilder all = new StringBuilder();
        walk(dialog().getWindow().getDecorView(), v -> {
            if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
                all.append(((TextView) v).getText()).append('\n');
            }
            return false;
        });
        return all.toString();
    }

    /** Clicks the view, or the link in a text, that shows the given text in the dialog on top. */
    protected void click(String what) {
        boolean clicked = walk(dialog().getWindow().getDecorView(), v -> {
            if (!(v instanceof TextView) || !v.isShown()) {
                return false;
            }
            CharSequence text = ((TextView) v).getText();
            if (what.contentEquals(text)) {
                return v.performClick();
            }
            if (text instanceof Spanned) {
                Spanned s = (Spanned) text;
                for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                    if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().contains(what)) {
                        span.onClick(v);
                        return true;
                    }
                }
            }
            return false;
        });
        if (!clicked) {
            throw new AssertionError("nothing to click: " + what + " in\n" + text());
        }
        settle(50);
    }

    /** Types into the fields of the dialog on top, in order. */
    protected void type(String... values) {
        List<EditText> fields = new ArrayList<>();
        walk(dialog().getWindow().getDecorView(), v -> v instanceof EditText && !fields.add((EditText) v));
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    private interface Visit {
        boolean stop(View view);
    }

    private static boolean walk(View view, Visit visit) {
        if (visit.stop(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (walk(((ViewGroup) view).getChildAt(i), visit)) {
                    return true;
                }
            }
        }
        return false;
    }
}
