package com.wa.sdk.wa;

import com.calnefen.GameHost;
import com.calnefen.plugin.GoogleSdkPlugin;
import com.calnefen.plugin.UWAbsSdkPlugin;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The game on the GOOGLE plugin with the coins manager's state made anew (it outlives a test's
 * application), a guest logged in against the backend stand-in; {@link #userId} is that account.
 */
public abstract class PassCoinsHost extends GameHost {
    protected String userId;

    @Override
    protected UWAbsSdkPlugin plugin() {
        return new GoogleSdkPlugin(RuntimeEnvironment.getApplication());
    }

    @Override
    @Before
    public void startGame() throws Exception {
        WASdkOnlineParameter.instance = null; // keeps the first application's preferences
        PaymentManager.instance = null; // and its "pay in progress" flag
        CoinsManager coins = CoinsManagerHolder.instance;
        coins.lastRequestTime = coins.lastSilentRequestTime = 0;
        coins.requesting = coins.silentRequesting = false; // a request of an earlier test may never have answered
        coins.coinsInfoNotifier.unregisterAll();
        new LogoutResetObserver(coins).onLogout();
        super.startGame();
        until(() -> results.contains("initialize:200:null"));
        WAUserProxy.login(game, "GUEST", wa("login"), "");
        until(() -> results.stream().anyMatch(r -> r.startsWith("login")));
        userId = WASdkProperties.getInstance().getUserId();
        until(() -> CoinsManagerHolder.instance.getCoinsInfo().isEnableCoins); // the login's coins refresh
        results.clear();
    }
}
