package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Description: 账号管理回调
 * <p>
 * Tells the game what changed while an account screen was open.
 */
public interface WAAccountCallback {

    /**
     * The user switched to (logged in with) another account.
     */
    void onLoginAccountChanged(WALoginResult loginResult);

    /**
     * A platform account was bound or unbound, or the attempt failed or was canceled; the result
     * code tells which.
     *
     * @param isBind     true for a bind, false for an unbind
     * @param bindResult the platform account, with the result code and message
     */
    void onBoundAccountChanged(boolean isBind, WABindResult bindResult);

    /**
     * The user's real-name authentication changed.
     */
    void onRealNameAuthChanged(WAResult<WACertificationInfo> result);
}
