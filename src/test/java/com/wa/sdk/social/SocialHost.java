package com.wa.sdk.social;

import com.calnefen.GameHost;
import com.calnefen.plugin.GoogleSdkPlugin;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.InviteManagerHolder;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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

    /** A WA callback that records "name:code:result", "name:error:code:desc" or "name:cancel". */
    protected <T> WACallback<T> wa(String name) {
        return new WACallback<T>() {
            @Override
            public void onSuccess(int code, String message, T result) {
                results.add(name + ":" + code + ":" + result);
            }

            @Override
            public void onCancel() {
                results.add(name + ":cancel");
            }

            @Override
            public void onError(int code, String message, T result, Throwable throwable) {
                results.add(name + ":error:" + code + ":" + message);
            }
        };
    }
}
