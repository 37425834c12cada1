/*
 * Ties the floating web view to user state: a game user id update calls show on the calling
 * thread, while logout posts hide to the main thread.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.user.observer.WAUserObserver;

public final class LogoutUserObserver extends WAUserObserver {

    public final FloatingWebManager manager;

    public LogoutUserObserver(FloatingWebManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onUpdateGameUserId(String gameUserId) {
        manager.show();
    }

    @Override
    public final void onLogout() {
        WAExecutor.getInstance().runOnMainThread(manager::hide);
    }
}
