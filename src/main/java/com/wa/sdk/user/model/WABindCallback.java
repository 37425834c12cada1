package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WACallback;

/**
 * Description: 绑定账号回调
 * <p>
 * The outcome of a bind as a {@link WACallback}, plus the two steps before it: logging in to the
 * platform and binding the platform account it gave.
 */
public interface WABindCallback extends WACallback<WABindResult> {

    /**
     * The platform login for the bind starts.
     *
     * @param platform the platform to log in to
     */
    void onLoginAccount(String platform);

    /**
     * The platform login succeeded and its account is being bound.
     *
     * @param platform       the platform
     * @param platformUserId the platform account being bound
     */
    void onBindingAccount(String platform, String platformUserId);
}
