package com.calnefen.callback;

import android.os.Bundle;

/**
 * Not Recommended! Please use {@link UWAccountCallbackV2}
 */
@Deprecated
public interface UWAccountCallback {
    /**
     * 切换账号成功回调接口
     *
     * @param oldSdkUserId 旧账号id
     * @param newSdkUserId 新账号id
     * @param info         透穿参数
     */
    @Deprecated
    void onSwitchAccount(String oldSdkUserId, String newSdkUserId, Bundle info);

    /**
     * 删除账号成功
     */
    @Deprecated
    void onDeleteAccount();

    /**
     * 绑定/取消绑定账号回调
     *
     * @param isBind       true:绑定成功，false:取消绑定成功
     * @param sdkId        sdk用户对应的sdkId
     * @param info         透穿参数
     */
    void onBindAccount(boolean isBind, String sdkId, Bundle info);
}
