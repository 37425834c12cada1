/*
 * Abstract account callback in which onBackToGameLoginPage is the only method a subclass must
 * write. The three inherited UWAccountCallback methods get empty bodies, and a game overrides them
 * only when it needs those events.
 */
package com.calnefen.callback;

import android.os.Bundle;

/**
 * 接入层账号结果通知
 */
public abstract class UWAccountCallbackV2 implements UWAccountCallback{

    /*  him登录相关  */

    /**
     * 返回游戏登录页
     */
    public abstract void onBackToGameLoginPage();

    /*  账号管理相关  */

    @Override
    public void onSwitchAccount(String oldSdkUserId, String newSdkUserId, Bundle info) {
        //默认空实现，需要时由游戏覆写
    }

    @Override
    public void onDeleteAccount() {
        //默认空实现，需要时由游戏覆写
    }

    @Override
    public void onBindAccount(boolean isBind, String sdkId, Bundle info) {
        //默认空实现，需要时由游戏覆写
    }
}
