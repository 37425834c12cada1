/*
 * Static entry points a game calls. Each one logs its name and arguments through printMethod, then
 * forwards to the plugin from SdkGlobals.getSdkPlugin(). Most calls that take an Activity first
 * record it with SdkGlobals.setTopActivity and run inside MainThreadRunner.run. Queries and switch
 * checks such as getCoinsInfo, getPassInfo and the isOpen methods call the plugin on the caller's
 * thread and return its result. Tracking calls write their arguments into the UWRoleInfo from
 * SdkGlobals.getRoleInfo() on the caller's thread and pass that object on. Only getCid,
 * showCustomerCenter and onActivityResult check for a missing plugin.
 */
package com.calnefen.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnefen.bean.UWCoinsPlatformInfo;
import com.calnefen.bean.UWLoginResult;
import com.calnefen.bean.UWPassPlatformInfo;
import com.calnefen.bean.UWPayResult;
import com.calnefen.callback.UWAccountCallback;
import com.calnefen.callback.UWAdMobAdsCallback;
import com.calnefen.callback.UWCallback;
import com.calnefen.callback.UWGameReviewCallback;
import com.calnefen.common.bean.UWRoleInfo;
import com.calnefen.Logger;
import com.calnefen.MainThreadRunner;
import com.calnefen.SdkGlobals;

public class UWPluginProxy {
    // ***********************************************************************************************************
    // TrackEvent接口
    // ***********************************************************************************************************
    /**
     * 关卡事件
     *
     * @param stageName 阶段名称
     */
    public static void clearStage(String stageName) {
        // The label passed to printMethod is logged with a "CalneFen." prefix; the plugin call
        // itself is dispatched through MainThreadRunner.
        printMethod("TrackEvent.clearStage", stageName);
        MainThreadRunner.run(() -> SdkGlobals.getSdkPlugin().clearStage(stageName));
    }

    /**
     * 点击付款按钮事件
     */
    public static void clickToPay() {
        printMethod("TrackEvent.clickToPay");
        MainThreadRunner.run(() -> SdkGlobals.getSdkPlugin().clickToPay());
    }

    /**
     * 创建角色事件
     *
     * @param serverId  服务器ID
     * @param roleId    游戏账号ID
     * @param roleName  游戏昵称
     * @param level     角色等级
     * @param createUtc 创建时间
     */
    public static void createRole(String serverId, String roleId, String roleName, int level, long createUtc) {
        printMethod("TrackEvent.createRole", serverId, roleId, roleName, level, createUtc);
        // The role object is changed on the caller's thread before dispatch: createUtc becomes the
        // register time, roleId the game user id, and roleName the nickname.
        UWRoleInfo roleInfo = SdkGlobals.getRoleInfo();
        roleInfo.setLevel(level);
        roleInfo.setServerId(serverId);
        roleInfo.setNickName(roleName);
        roleInfo.setRegisterTime(createUtc);
        roleInfo.setGameUserId(roleId);
        MainThreadRunner.run(() -> SdkGlobals.getSdkPlugin().createRole(roleInfo));
    }

    /**
     * 进服事件
     *
     * @param serverId 服务器ID
     * @param roleId   游戏账号ID
     * @param roleName 游戏昵称
     * @param level    角色等级
     */
    public static void enterGameServer(String serverId, String roleId, String roleName, int level) {
        printMethod("TrackEvent.enterGameServer", serverId, roleId, roleName, level);
        // Sets the same fields as createRole except the register time.
        UWRoleInfo roleInfo = SdkGlobals.getRoleInfo();
        roleInfo.setLevel(level);
        roleInfo.setServerId(serverId);
        roleInfo.setNickName(roleName);
        roleInfo.setGameUserId(roleId);
        MainThreadRunner.run(() -> SdkGlobals.getSdkPlugin().enterGameServer(roleInfo));
    }

    /**
     * 角色升级事件
     *
     * @param level 角色等级
     */
    public static void levelUp(int level) {
        printMethod("TrackEvent.levelUp", level);
        // Only the level changes; server, id and name stay as the object from getRoleInfo() holds
        // them.
        UWRoleInfo roleInfo = SdkGlobals.getRoleInfo();
        roleInfo.setLevel(level);
        MainThreadRunner.run(() -> SdkGlobals.getSdkPlugin().levelUp(roleInfo));
    }

    /**
     * 自定义事件
     *
     * @param event 事件名称
     */
    public static void trackCustomEvent(String event) {
        printMethod("TrackEvent.trackCustomEvent", event);
        MainThreadRunner.run(() -> SdkGlobals.getSdkPlugin().trackCustomEvent(event));
    }

    /**
     * 完成引导事件
     */
    public static void tutorialCompleted() {
        printMethod("TrackEvent.tutorialCompleted");
        MainThreadRunner.run(() -> SdkGlobals.getSdkPlugin().tutorialCompleted());
    }

    /**
     * 角色资料更新事件
     *
     * @param roleName 游戏昵称
     */
    public static void updateNickname(String roleName) {
        printMethod("TrackEvent.updateNickname", roleName);
        // Only the nickname changes before the update event is dispatched.
        UWRoleInfo roleInfo = SdkGlobals.getRoleInfo();
        roleInfo.setNickName(roleName);
        MainThreadRunner.run(() -> SdkGlobals.getSdkPlugin().updateNickname(roleInfo));
    }

    // ***********************************************************************************************************
    // User接口
    // ***********************************************************************************************************

    /**
     * 获取cid
     *
     * @param callback 回调接口
     */
    public static void getCid(UWCallback<String> callback) {
        printMethod("User.getCid", callback);
        // Without a plugin the call is dropped and the callback never runs. Otherwise the plugin
        // is called on the caller's thread, not through MainThreadRunner.
        if (SdkGlobals.getSdkPlugin() != null) {
            SdkGlobals.getSdkPlugin().getCid(callback);
        }
    }

    /**
     * 返回平台账户信息
     *
     * @return 账户信息
     */
    public static Bundle getPlatformAccountInfo() {
        printMethod("Social.getPlatformAccountInfo");
        // Returns the plugin's Bundle synchronously; there is no null check on the plugin here.
        return SdkGlobals.getSdkPlugin().getPlatformAccountInfo();
    }

    /**
     * 登录
     *
     * @param activity 调用游戏登录的Activity
     * @param callback 回调接口
     */
    public static void login(Activity activity, UWCallback<UWLoginResult> callback) {
        printMethod("User.login", activity, callback);
        MainThreadRunner.run(() -> {
            // The top activity and the login callback are stored before plugin.login, so both are
            // already set when the plugin starts its login flow.
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.setLoginCallback(callback);
            SdkGlobals.getSdkPlugin().login(activity);
        });
    }

    /**
     * 登出
     *
     * @param activity 调用游戏登录的Activity
     */
    public static void logout(Activity activity) {
        printMethod("User.logout", activity);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            // The login result is already null while plugin.logout runs, and the role info is
            // cleared only after it returns.
            SdkGlobals.setLoginResult(null);
            SdkGlobals.getSdkPlugin().logout(activity);
            SdkGlobals.setRoleInfo(null);
        });
    }

    /**
     * 应用内支付
     *
     * @param activity 调用游戏登录的Activity
     * @param payId    支付ID
     * @param orderId  交易信息ID
     * @param callback 回调函数
     */
    public static void pay(Activity activity, String payId, String orderId, UWCallback<UWPayResult> callback) {
        printMethod("User.pay", activity, payId, orderId, callback);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            // The pay callback is both stored in SdkGlobals and passed directly to the plugin.
            SdkGlobals.setPayCallback(callback);
            SdkGlobals.getSdkPlugin().pay(activity, payId, orderId, callback);
        });
    }

    /**
     * 显示用户中心
     *
     * @param activity    调用游戏登录的Activity
     * @param eventNotify 事件通知
     */
    public static void showCustomerCenter(Activity activity, UWAccountCallback eventNotify) {
        printMethod("User.showCustomerCenter", activity, eventNotify);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            // Unlike the other dispatched calls, a missing plugin is checked inside the runnable,
            // and the call is then skipped.
            if (SdkGlobals.getSdkPlugin() != null) {
                SdkGlobals.getSdkPlugin().showCustomerCenter(activity, eventNotify);
            }
        });
    }

    // ***********************************************************************************************************
    // Social接口
    // ***********************************************************************************************************

    public static void getInvitedFriendsCount(UWCallback<Integer> callback) {
        printMethod("Social.getInvitedFriendsCount", callback);
        // Runs on the caller's thread; with UWDefaultSdkPlugin, its own main-thread guard turns
        // away a background caller with a toast.
        SdkGlobals.getSdkPlugin().getInvitedFriendsCount(callback);
    }

    public static void shareInviteLink(Activity activity, int inviterId, UWCallback<Void> callback) {
        printMethod("Social.shareInviteLink", activity, inviterId, callback);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            // The value named inviterId here reaches the plugin as its shareType argument.
            SdkGlobals.getSdkPlugin().shareInviteLink(activity, inviterId, callback);
        });
    }

    // ***********************************************************************************************************
    // AiHelp接口
    // ***********************************************************************************************************
    public static void openAiHelp() {
        printMethod("AiHelp.openAiHelp");
        // openAiHelp takes no activity, so the top activity is not updated before dispatch.
        MainThreadRunner.run(() -> SdkGlobals.getSdkPlugin().openAiHelp());
    }

    public static void getUnreadMessageCount(UWCallback<Integer> callback) {
        printMethod("AiHelp.getUnreadMessageCount", callback);
        // Synchronous; the callback runs in whatever way the plugin chooses, with no thread switch
        // here.
        SdkGlobals.getSdkPlugin().getUnreadMessageCount(callback);
    }

    public static boolean isOpenAiHelp() {
        printMethod("AiHelp.isOpenAiHelp");
        // The switch value is returned straight from the plugin on the caller's thread.
        return SdkGlobals.getSdkPlugin().isOpenAiHelp();
    }

    // ***********************************************************************************************************
    // GameReview接口
    // ***********************************************************************************************************
    public static void openGameReview(Activity activity, UWGameReviewCallback callback) {
        printMethod("GameReview.openGameReview", activity, callback);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().openGameReview(activity, callback);
        });
    }

    public static boolean isOpenGameReview() {
        printMethod("GameReview.isOpenGameReview");
        // Synchronous pass-through of the plugin's flag.
        return SdkGlobals.getSdkPlugin().isOpenGameReview();
    }

    // ***********************************************************************************************************
    // AdMob接口
    // ***********************************************************************************************************
    public static void showAdMobRewardedAd(Activity activity, String adName, String userID, UWAdMobAdsCallback callback) {
        printMethod("showAdMobRewardedAd", activity, adName, userID, callback);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            // The callback goes to the plugin unchanged; ad events are reported from there.
            SdkGlobals.getSdkPlugin().showAdMobRewardedAd(activity, adName, userID, callback);
        });
    }

    public static boolean isEnableAdMobRewardedAd(String adName) {
        printMethod("isEnableAdMobRewardedAd", adName);
        // adName is passed to the plugin without any check.
        return SdkGlobals.getSdkPlugin().isEnableAdMobRewardedAd(adName);
    }

    // ***********************************************************************************************************
    // Coins代金券接口
    // ***********************************************************************************************************
    public static void showCoinsGuide(Activity activity, UWCallback<Void> callback) {
        printMethod("showCoinsGuide", activity, callback);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().showCoinsGuide(activity, callback);
        });
    }

    public static void getCoinsInfo(UWCallback<UWCoinsPlatformInfo> callback) {
        printMethod("getCoinsInfo", callback);
        // Called on the caller's thread; the plugin decides the thread and timing of the callback.
        SdkGlobals.getSdkPlugin().getCoinsInfo(callback);
    }

    public static void listenCoinsChange(UWCallback<UWCoinsPlatformInfo> callback) {
        printMethod("listenCoinsChange", callback);
        // Only stores the callback in SdkGlobals; nothing is called here.
        SdkGlobals.setCoinsCallback(callback);
    }

    // ***********************************************************************************************************
    // Pass月卡接口
    // ***********************************************************************************************************
    public static void getPassInfo(UWCallback<UWPassPlatformInfo> callback) {
        printMethod("getPassInfo", callback);
        // Synchronous pass-through with no plugin null check.
        SdkGlobals.getSdkPlugin().getPassInfo(callback);
    }

    public static void showPassUserGuide(Activity activity, UWCallback<Void> callback) {
        printMethod("showPassUserGuide", activity, callback);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().showPassUserGuide(activity, callback);
        });
    }

    public static boolean isOpenPass() {
        printMethod("Pass.isOpenPass");
        // The Pass switch is read from the plugin on the caller's thread.
        return SdkGlobals.getSdkPlugin().isOpenPass();
    }

    public static void showPassUI(Activity activity, UWCallback<Void> callback) {
        printMethod("showPassUI", activity, callback);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().showPassUI(activity, callback);
        });
    }

    public static boolean isOpenPassUI() {
        printMethod("Pass.isOpenPassUI");
        // Synchronous; for UWDefaultSdkPlugin this reads a preference.
        return SdkGlobals.getSdkPlugin().isOpenPassUI();
    }

    // ***********************************************************************************************************
    // 初始化接口
    // ***********************************************************************************************************
    public static void initialize(Activity activity, UWCallback<Void> callback) {
        printMethod("initialize", activity, callback);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            // Outside debug mode, SdkGlobals.initSdk does the setup; in debug mode the plugin's
            // initChannelSdk is called directly.
            if (!SdkGlobals.isDebugMode()) {
                SdkGlobals.initSdk(activity, callback);
            } else {
                SdkGlobals.getSdkPlugin().initChannelSdk(activity, callback);
            }
        });
    }

    // ***********************************************************************************************************
    // 默认内置工具方法
    // ***********************************************************************************************************
    public static void exitSdk(Activity activity, UWCallback<Void> callback) {
        printMethod("exitSdk", activity, callback);
        MainThreadRunner.run(() -> {
            SdkGlobals.setTopActivity(activity);
            // The top activity is updated before the plugin's exit runs.
            SdkGlobals.getSdkPlugin().exit(activity, callback);
        });
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        printMethod("onActivityResult", activity, requestCode, resultCode, data);
        // Unlike most calls, this runs on the caller's thread, and the top activity is updated
        // only when a plugin exists.
        if (SdkGlobals.getSdkPlugin() != null) {
            SdkGlobals.setTopActivity(activity);
            SdkGlobals.getSdkPlugin().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    // 打印接口调用及其参数
    private static void printMethod(String methodName, Object... methodParams) {
        // Everything runs inside try, so a failing toString() on an argument logs a warning
        // instead of breaking the API call.
        try {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < methodParams.length; i++) {
                Object p = methodParams[i];
                // Callbacks are logged as a type label plus their hex hash code rather than
                // toString(). The first matching instanceof wins, so an object implementing
                // several callback types gets the earliest label.
                if (p instanceof UWCallback) {
                    sb.append("UWCallback_").append(Integer.toHexString(p.hashCode()));
                } else if (p instanceof UWAccountCallback) {
                    sb.append("UWAccountCallback_").append(Integer.toHexString(p.hashCode()));
                } else if (p instanceof UWGameReviewCallback) {
                    sb.append("UWGameReviewCallback_").append(Integer.toHexString(p.hashCode()));
                } else if (p instanceof UWAdMobAdsCallback) {
                    sb.append("UWAdMobAdsCallback_").append(Integer.toHexString(p.hashCode()));
                } else if (p instanceof Activity) {
                    // Activities log only their class name.
                    sb.append(p.getClass().getName());
                } else {
                    // A null argument fails every instanceof and prints here as "null".
                    sb.append(p);
                }
                // A separator follows every argument but the last, so three arguments give "a, b,
                // c".
                if (i < methodParams.length - 1) {
                    sb.append(", ");
                }
            }

            // 添加括号并拼接方法参数
            sb.insert(0, "(").insert(sb.length(), ")");
            // printMethod("TrackEvent.levelUp", 5) logs "CalneFen.TrackEvent.levelUp(5)". With no
            // parameters the line ends in "()". The closing insert uses the length after "(" was
            // added.
            Logger.logDebug("CalneFen." + methodName + sb);
        } catch (Exception e) {
            // A logging failure is only reported at warn level with its stack trace; the caller
            // continues normally.
            Logger.logWarn("方法打印失败（请忽略该问题）：\n" + Logger.getStackTraceString(e));
        }
    }
}
