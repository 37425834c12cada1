/*
 * Handles the result of the account-info query. A 200 code stores a new WAUserAccount for the user
 * id in the manager's mAccountData and publishes it through WASdkLogin's user observable. Any
 * other code, or an error, passes the stored account, user id and login type to handleFailure.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAUserAccount;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.WAUserInfoManager;

import org.json.JSONObject;

/**
 * 类 说 明：用户账户信息查询回调
 */
public final class UserInfoCallback extends WACommCallback {

    public final WAUserInfoManager userInfoManager;
    public final String account;
    public final String userId;
    public final int loginType;

    public UserInfoCallback(WAUserInfoManager userInfoManager, String account, String userId, int loginType) {
        this.userInfoManager = userInfoManager;
        this.account = account;
        this.userId = userId;
        this.loginType = loginType;
    }

    @Override
    public final void onSuccess(int code, String msg, Object obj) {
        WAResult result = (WAResult) obj;

        // A success callback with a code other than 200 is handled the same way as onError.
        if (code != 200) {
            userInfoManager.handleFailure(this.account, this.userId, this.loginType);
            return;
        }

        // data is expected to be a JSONObject; a missing segmentCode or sdkVipLevel defaults to 0.
        JSONObject data = (JSONObject) result.getData();
        // mAccountData is replaced with a new object on each success, so values from an earlier
        // query are not merged.
        userInfoManager.mAccountData = new WAUserAccount(this.userId);
        userInfoManager.mAccountData.setSegmentCode(data.optInt("segmentCode", 0));
        userInfoManager.mAccountData.setSdkVipLevel(data.optInt("sdkVipLevel", 0));
        WASdkLogin.getInstance().getUserObservable().notifyUserAccountInfo(userInfoManager.mAccountData);
    }

    @Override
    public final void onError(int code, String msg, Object obj, Throwable e) {
        WAResult result = (WAResult) obj;
        userInfoManager.handleFailure(this.account, this.userId, this.loginType);
    }
}
