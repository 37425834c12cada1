/*
 * Keeps a WAUserInfoManager in step with login state. Logging out clears it, and each successful
 * login clears cached info for a different user before requesting fresh info.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.user.WAUserInfoManager;

public final class UserInfoObserver extends WAUserObserver {
    public final WAUserInfoManager infoManager;

    public UserInfoObserver(WAUserInfoManager manager) {
        this.infoManager = manager;
    }

    @Override
    public final void onLogout() {
        this.infoManager.clearInfo();
    }

    @Override
    public final void onLoginResult(int code, String message, WALoginResult result) {
        // Results other than 200 are ignored and leave the cached info as it is.
        if (code == 200) {
            if (result == null) {
                this.infoManager.clearInfo();
            } else {
                // mUserId is compared with equals, so it must be non-null before the first
                // successful login.
                String userId = result.getUserId();
                // Drop cached info of the previous user
                if (!this.infoManager.mUserId.equals(userId)) {
                    this.infoManager.clearInfo();
                    this.infoManager.mUserId = userId;
                }

                // The request runs on every successful login, including when the same user logs in
                // again, and passes 3 through to requestInfo.
                this.infoManager.requestInfo(result.getToken(), result.getUserId(), 3);
            }
        }

    }
}
