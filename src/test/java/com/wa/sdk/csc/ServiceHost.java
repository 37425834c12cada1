package com.wa.sdk.csc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calnefen.GameHost;
import com.calnefen.callback.UWGameReviewCallback;
import com.calnefen.plugin.GoogleSdkPlugin;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.wa.sdk.aihelp.AiHelpManager;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import net.aihelp.init.AIHelpSupport;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The game on the GOOGLE plugin, started with the customer-service singletons (and AIHelp's
 * stand-in) made anew, a user logged in as the SDK records one and in a game server; screens the
 * app opens are started as the system would start them.
 */
public abstract class ServiceHost extends GameHost {

    @Override
    protected UWAbsSdkPlugin plugin() {
        return new GoogleSdkPlugin(RuntimeEnvironment.getApplication());
    }

    @Override
    @Before
    public void startGame() throws Exception {
        WASdkOnlineParameter.instance = null; // keeps the first application's preferences
        set(AiHelpManager.class, "instance", null);
        set(AIHelpSupport.class, "appContext", null);
        set(AIHelpSupport.class, "language", "");
        ((Map<?, ?>) get(AIHelpSupport.class, "unread")).clear();
        super.startGame();
        until(() -> results.contains("initialize:200:null"));
        results.clear();
        WACoreProxy.setUserId("100001");
        WACoreProxy.setNickname("Hero");
        WACoreProxy.setServerId("s1");
        WACoreProxy.setGameUserId("role42");
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Records "name:action" or "name:error:code:desc". */
    protected UWGameReviewCallback review(String name) {
        return new UWGameReviewCallback() {
            @Override
            public void onSuccess(int action) {
                results.add(name + ":" + action);
            }

            @Override
            public void onError(int failCode, String failDesc) {
                results.add(name + ":error:" + failCode + ":" + failDesc);
            }
        };
    }

    /** Starts the screen the app opened last, or gives null when it opened none. */
    protected Activity opened() {
        settle(50);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the game started for a result has finished: the game gets that result. */
    protected void backToGame(Activity screen) {
        settle(50);
        if (!screen.isFinishing()) {
            throw new AssertionError(screen + " is still open");
        }
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(game).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        settle(50);
    }

    /** The text of AIHelp's page. */
    protected static String page(Activity aiHelp) {
        return ((TextView) ((android.view.ViewGroup) aiHelp.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
