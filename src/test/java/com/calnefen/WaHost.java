package com.calnefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calnefen.core.CalneFen;
import com.wa.sdk.wa.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The game's side with the plugin the app loads from wa_sdk.plug (GoogleSdkPlugin driving the WA
 * SDK) against the WA server stand-in; the WA SDK's singletons and call throttles, which outlive a
 * test's application, start afresh.
 */
public abstract class WaHost extends GameHost {

    @Override
    protected void setUpPlugin() throws Exception {
        for (String name : new String[]{"com.wa.sdk.wa.user.WASdkLogin", "com.wa.sdk.wa.UserAuthManager",
                "com.wa.sdk.user.WAUserProxy", "com.wa.sdk.google.GoogleCredentialLogin", "com.wa.sdk.google.LegacyGoogleLogin",
                "com.wa.sdk.fb.FbLoginManager"}) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == long.class ? (Object) 0L : null);
                }
            }
        }
    }

    private long loginOpened;

    /** Opens the login window, agreeing to the policy when it asks. */
    @SuppressWarnings("unchecked")
    protected void openLogin() throws InterruptedException {
        settle(1000); // the device's clock past the login ways' click debounce
        until(() -> results.contains("initialize:200:null")); // the game logs in once the SDK is ready
        Thread.sleep(Math.max(0, loginOpened + 1600 - System.currentTimeMillis())); // WAUserProxy: one each 1.5 s
        loginOpened = System.currentTimeMillis();
        CalneFen.User.login(game, record("login"));
        until(() -> dialog() != null && dialog().findViewById(R.id.wa_sdk_tv_privacy_agree) != null);
        settle(200);
        if (dialog().findViewById(R.id.wa_sdk_tv_privacy_agree).isShown()) {
            click("Agree");
        }
    }

    /** Clicks the n-th login way (from 1) of the login window. */
    protected void loginWay(int n) {
        androidx.recyclerview.widget.RecyclerView ways = dialog().findViewById(R.id.wa_recv_third_login);
        ways.getChildAt(n - 1).performClick();
        settle(100);
    }

    /** Runs the screen the game activity started for a result (a sign-in stand-in) and returns its result. */
    protected void signInScreen() {
        until(() -> shadowOf(game).peekNextStartedActivityForResult() != null); // Credential Manager answers off the main thread
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types into the view of that id in the window on top. */
    protected void type(int id, String text) {
        ((EditText) window().findViewById(id)).setText(text);
    }

    protected void clickId(int id) {
        window().findViewById(id).performClick();
        settle(100);
    }

    /** The root of the window on top: a showing popup, else the dialog. */
    protected View window() {
        PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : dialog().getWindow().getDecorView();
    }

    /** Waits for the last result to come from the given callback. */
    protected String last(String name) {
        until(() -> !results.isEmpty() && results.get(results.size() - 1).startsWith(name + ":"));
        return results.get(results.size() - 1);
    }

    /** Clicks the send-code button of that id and gives the code the server stand-in sent, once the app says it's sent. */
    protected String sendCode(int button) {
        int toasts = ShadowToast.shownToastCount();
        clickId(button);
        until(() -> ShadowToast.shownToastCount() > toasts); // "The verification code has been sent to ..."
        return backend.WaAccounts.lastCode();
    }
}
