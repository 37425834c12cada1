/*
 * Fronts the "WINGA" consent (CMP) component, which each public call looks up through waCmp().
 * Showing preferences silently does nothing when the module is absent, while the preference check
 * reports error 400 to its callback.
 */
package com.wa.sdk.cmp;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;

/**
 * 用户隐私sdk
 */
public class WACmpProxy {

    /**
     * 展示用户隐私弹窗
     */
    public static void showConsentPreferences(@NonNull FragmentActivity activity) {
        if (waCmp() != null) {
            // waCmp() runs a second time here, so the factory is asked again for the instance that
            // shows the dialog.
            waCmp().showPreferences(activity);
        }
    }

    /**
     * 检查用户隐私授权情况
     * @param callback  返回结果
     */
    public static void checkConsentPreferences(@NonNull WACallback<Boolean> callback) {
        if (waCmp() != null) {
            waCmp().checkPreferences(callback);
        } else {
            // The callback always gets an answer, even when the module is absent.
            callback.onError(400, "Not Support CMP module in CHANNEL_WA", null, null);
        }
    }



    private static WAICmp waCmp() {
        WAICmp waCmp = WAComponentFactory.createComponent("WINGA", "CMP");
        if (waCmp == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Not Support CMP module in CHANNEL_WA");
        }
        return waCmp;
    }
}
