package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Description: 账号管理回调（V2）
 * <p>
 * {@link WAAccountCallback} with the V2 results handed to the game.
 */
public interface WAAccountCallbackV2 {

    /**
     * The user switched to (logged in with) another account.
     */
    void onLoginAccountChanged(WALoginResultV2 loginResult);

    /**
     * A platform account was bound or unbound.
     *
     * @param isBind     true for a bind, false for an unbind
     * @param bindResult the platform, mobile number and email
     */
    void onBoundAccountChanged(boolean isBind, WABindResultV2 bindResult);

    /**
     * The user's real-name authentication changed.
     */
    void onRealNameAuthChanged(WAResult<WACertificationInfo> result);
}
