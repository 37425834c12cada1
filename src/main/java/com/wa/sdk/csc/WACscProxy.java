/*
 * Forwards customer-service calls to the component WAComponentFactory returns for name "CSC" and
 * module "CSC", looking it up afresh on every call. When that component is absent, each method
 * logs an error and falls back: the void calls do nothing, the two checks return false, and the
 * unread-count request reports an error to its callback.
 */
package com.wa.sdk.csc;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;

@SuppressWarnings("unused")
public class WACscProxy {

    /**
     * 设置SDK语言
     * @param language 语言
     */
    public static void setSDKLanguage(String language) {
        // A null result means the customer-service module is not integrated, so the language is
        // not applied.
        WAICsc csc = (WAICsc) WAComponentFactory.createComponent("CSC", "CSC");
        if (csc == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "aihelp module not fount!");
            return;
        }
        csc.setSDKLanguage(language);
    }

    /**
     * 是否展开cs
     * @return true or false
     */
    public static boolean isOpenAiHelp() {
        // False is returned both when the module is missing and when the component says no, so
        // callers cannot tell these cases apart.
        WAICsc csc = (WAICsc) WAComponentFactory.createComponent("CSC", "CSC");
        if (csc == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "aihelp module not fount!");
            return false;
        }
        return csc.isOpenAiHelp();
    }

    /**
     * 打开cs
     */
    public static void openAiHelpV2() {
        WAICsc csc = (WAICsc) WAComponentFactory.createComponent("CSC", "CSC");
        if (csc == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "aihelp module not fount!");
            return;
        }
        csc.openAiHelpV2();
    }

    /**
     * 是否展开游戏评论反馈入口
     * @return true or false
     */
    public static boolean isOpenGameReviewAiHelp() {
        WAICsc csc = (WAICsc) WAComponentFactory.createComponent("CSC", "CSC");
        if (csc == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "aihelp module not fount!");
            return false;
        }
        return csc.isOpenGameReviewAiHelp();
    }

    /**
     * 打开游戏评论反馈入口
     */
    public static void openGameReviewAiHelp() {
        WAICsc csc = (WAICsc) WAComponentFactory.createComponent("CSC", "CSC");
        if (csc == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "aihelp module not fount!");
            return;
        }
        csc.openGameReviewAiHelp();
    }

    /**
     * 获取未读客服消息数量
     *
     * @param callback callback
     */
    public static void getUnreadMessageCount(WACallback<Integer> callback) {
        // Only this method tells its caller the module is missing, with error code 400 and a count
        // of 0; a null callback is tolerated.
        WAICsc csc = (WAICsc) WAComponentFactory.createComponent("CSC", "CSC");
        if (csc == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "aihelp module not fount!");
            if (callback != null) {
                callback.onError(400, "aihelp module not fount!", 0, null);
            }
            return;
        }
        csc.getUnreadMessageCount(callback);
    }
}
