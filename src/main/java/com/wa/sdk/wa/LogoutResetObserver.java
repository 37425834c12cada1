/*
 * Ties CoinsManager's coins state to login state. A login result with code 200 triggers a silent
 * coins-info refresh. Logout clears the shared coinsInfo in place and unregisters every coins-info
 * listener.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObserver;

public final class LogoutResetObserver extends WAUserObserver
{
    public final CoinsManager coinsManager;

    public LogoutResetObserver( final CoinsManager coinsManager )
    {
        this.coinsManager = coinsManager;
    }

    public final void onLoginResult( int code, String message, WALoginResult result )
    {
        super.onLoginResult( code, message, result );
        if( 200 == code ) {
            this.coinsManager.requestCoinsInfoSilent();
        }
    }

    public final void onLogout()
    {
        super.onLogout();
        // Fields are reset on the existing object, so anyone holding this reference sees the
        // cleared values.
        UserCoinsBean coinsInfo = this.coinsManager.coinsInfo;
        coinsInfo.userId = "";
        coinsInfo.isPaidUser = 0;
        coinsInfo.hasCoinsAccount = 0;
        coinsInfo.coinsAmount = 0L;
        coinsInfo.isEnableCoins = false;
        this.coinsManager.coinsInfoNotifier.unregisterAll();
        LogUtil.d( Constants.TAG, "WASdkCoins", "Reset Current User Coins Info." );
    }
}
