/*
 * Whenever the game user id is updated, saves game info through the login session; the passed id
 * itself is not read here.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.user.WASdkLogin;

public final class GameUserIdObserver extends WAUserObserver {
    public final WASdkLogin login;

    public GameUserIdObserver(WASdkLogin login) {
        this.login = login;
    }

    @Override
    public final void onUpdateGameUserId(String gameUserId) {
        login.getLoginSession().saveGameInfo();
    }
}
