package com.wa.sdk.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.calnefen.GameHost;
import com.calnefen.plugin.GoogleSdkPlugin;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.share.widget.LocalGameRequestActivity;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.InviteManagerHolder;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.social.receiver.SysShareBroadcastReceiver;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;

/**
 * The game on the GOOGLE plugin, a user (100001) as the SDK records one, in server s1 as role42,
 * once the invite config (invites are on: the app's OneLink template id) has loaded.
 */
public abstract class SocialHost extends GameHost {

    @Override
    protected UWAbsSdkPlugin plugin() {
        return new GoogleSdkPlugin(RuntimeEnvironment.getApplication());
    }

    @Override
    @Before
    public void startGame() throws Exception {
        WASdkOnlineParameter.instance = null;
        InviteManagerHolder.instance.linkConfig = null;
        super.startGame();
        until(() -> results.contains("initialize:200:null") && InviteManagerHolder.instance.linkConfig != null);
        results.clear();
        role("100001", "s1", "role42");
    }

    protected static void role(String userId, String serverId, String gameUserId) {
        WACoreProxy.setUserId(userId);
        WACoreProxy.setServerId(serverId);
        WACoreProxy.setGameUserId(gameUserId);
    }

    /** The Facebook user of the Facebook login stand-in, as if logged in. */
    protected static void facebookUser(String id) {
        AccessToken.setCurrentAccessToken(id == null ? null : new AccessToken("LOCAL" + id, id, new Date(System.currentTimeMillis() + 3600_000)));
        Profile.setCurrentProfile(id == null ? null : new Profile(id, "Test User"));
    }

    /** The screen the game started for a result runs and returns to it, as the system does. */
    protected void screen() {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(LocalGameRequestActivity.class, started.intent).setup().get();
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The system's share screen on top: the user picks an app (a package/class), or closes it (null). */
    protected void chooser(String app) {
        until(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        if (app != null) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(game, SysShareBroadcastReceiver.class)
                    .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.unflattenFromString(app)));
            settle(50);
        }
        shadowOf(game).receiveResult(chooser.intent, app == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
    }
}
