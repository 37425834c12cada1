package com.wa.sdk.user.observer;

import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUserAccount;

/**
 * Description: 用户观察者
 */
public abstract class WAUserObserver {

    /**
     * 登录结果
     *
     * @param callbackId 回调id
     * @param msg        登录信息
     * @param result     登录结果
     */
    public void onLoginResult(int callbackId, String msg, WALoginResult result) {
    }


    /**
     * 用户注销
     */
    public void onLogout() {
    }

    /**
     * 首次进入游戏
     */
    public void onFirstEnterGame() {
    }

    /**
     * 通知游戏账户信息（如：用户ID、用户会员等级等）
     *
     * @param userAccount 用户账户信息
     */
    public void onAccountInfo(WAUserAccount userAccount) {
    }

    /**
     * 通知游戏更新的角色ID
     * @param gameUserId 游戏角色ID
     */
    public void onUpdateGameUserId(String gameUserId) {
    }
    
}
