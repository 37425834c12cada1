/*
 * Holds the logged-in user's account info, fetched from /v2/user/account_info.do, in a singleton
 * obtained through UserInfoHolder. The constructor registers a UserInfoObserver with WASdkLogin,
 * and UserInfoCallback handles each HTTP reply. Retries are posted on the main thread and are
 * dropped by clearInfo.
 */
package com.wa.sdk.wa.user;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAUserAccount;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.UserInfoObserver;
import com.wa.sdk.wa.UserInfoCallback;
import com.wa.sdk.wa.UserInfoHolder;
import com.wa.sdk.wa.Constants;

import java.util.LinkedHashMap;

public class WAUserInfoManager {

    public volatile String mUserId = "";
    private static final int MAX_RETRY_COUNT = 3;
    private static final int RETRY_DELAY_MS = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    public volatile WAUserAccount mAccountData = null;

    public WAUserInfoManager() {
        WAUserObserver userObserver = new UserInfoObserver(this);
        WASdkLogin.getInstance().registerUserObserver(userObserver);
    }

    public static WAUserInfoManager getInstance() {
        return UserInfoHolder.userInfoManager;
    }

    public void initialize() {
    }

    public final void requestInfo(String ghwToken, String userId, int retryCount) {
        // 仅在用户未切换时请求
        if (!TextUtils.isEmpty(userId) && userId.equals(mUserId)) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("gameId", WASdkProperties.getInstance().getSdkAppId());
            params.put("ghwToken", ghwToken);
            params.put("userId", userId);

            new HttpTask("/v2/user/account_info.do", HttpTask.getRequestParams(params), new UserInfoCallback(this, ghwToken, userId, retryCount)).execute();
        }
    }

    public void clearInfo() {
        mUserId = "";
        mAccountData = null;
        // Removing every queued callback cancels pending retries.
        mHandler.removeCallbacksAndMessages(null);
    }

    public WAUserAccount getAccountData() {
        return mAccountData;
    }

    public final void handleFailure(String ghwToken, String userId, int currentRetry) {
        // While mUserId is set, each failure with retries left posts another request after 2000 ms
        // with one fewer retry. Starting from 3, this gives requests with 2, 1 and 0, and a
        // failure at 0 only logs.
        if (currentRetry > 0 && !TextUtils.isEmpty(mUserId)) {
            mHandler.postDelayed(() -> requestInfo(ghwToken, userId, currentRetry - 1), RETRY_DELAY_MS);
        } else {
            LogUtil.e(Constants.TAG, "Failed to sync user info after retries.");
        }
    }
}
