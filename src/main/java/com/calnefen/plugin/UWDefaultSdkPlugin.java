/*
 * Implements every SDK entry point locally, with no real channel behind it. Tracking calls become
 * EventNotifier events. Account and feature queries answer from AppPreferences or fixed values. UI
 * calls open the matching test dialog. Most methods start with the private guards
 * checkNotMainThread, checkNotLogin and checkNoGameRoleInfo; where several are chained with ||,
 * only the first failing guard shows its toast, and the method returns without calling its
 * callback. Login state and main-thread detection come from UWAbsSdkPlugin, and role validity
 * comes from SdkGlobals.isRoleInfoValid(), so role-gated methods need that to hold as well as a
 * login.
 */
package com.calnefen.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calnefen.bean.UWCoinsPlatformInfo;
import com.calnefen.bean.UWPassPlatformInfo;
import com.calnefen.bean.UWPayResult;
import com.calnefen.GameReviewDialog;
import com.calnefen.callback.UWAccountCallback;
import com.calnefen.callback.UWAdMobAdsCallback;
import com.calnefen.callback.UWCallback;
import com.calnefen.callback.UWGameReviewCallback;
import com.calnefen.common.bean.UWRoleInfo;
import com.calnefen.EventNotifier;
import com.calnefen.FormatUtils;
import com.calnefen.PermissionChecker;
import com.calnefen.ActivityResultHelper;
import com.calnefen.Logger;
import com.calnefen.LoginDialog;
import com.calnefen.ToastUtil;
import com.calnefen.PassMonthlyDialog;
import com.calnefen.AiHelpDialog;
import com.calnefen.PassUiDialog;
import com.calnefen.AppPreferences;
import com.calnefen.PayTestDialog;
import com.calnefen.AdMobRewardDialog;
import com.calnefen.CoinsTestDialog;
import com.calnefen.SdkGlobals;
import com.calnefen.ShareInviteDialog;
import com.calnefen.CustomerServiceDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UWDefaultSdkPlugin extends UWAbsSdkPlugin {
    public UWDefaultSdkPlugin(Context context) {
        super(context);
    }

    // ***********************************************************************************************************
    // TrackEvent接口
    // ***********************************************************************************************************
    @Override
    public void clearStage(String stageName) {
        // Each tracking method starts with the login guard alone: when logged out it toasts and
        // returns, so no event is sent.
        if (checkNotLogin()) {
            return;
        }
        // The stage name is appended to a fixed prefix, so stageName "3" sends "ghw_self_stage_3";
        // a null name becomes the text "null" through string concatenation. No payload object is
        // attached.
        EventNotifier.notifyEvent("ghw_self_stage_" + stageName, null);
    }

    /**
     * Sends a fixed purchase-start event with no payload; unlike pay, it needs neither the main
     * thread nor valid role info.
     */
    @Override
    public void clickToPay() {
        if (checkNotLogin()) {
            return;
        }
        EventNotifier.notifyEvent("ghw_initiated_purchase", null);
    }

    @Override
    public void createRole(UWRoleInfo roleInfo) {
        if (checkNotLogin()) {
            return;
        }
        // The role object itself is the payload; UWPluginProxy.createRole has already written
        // server, role id, name, level and register time into it.
        EventNotifier.notifyEvent("ghw_user_create", roleInfo);
    }

    @Override
    public void enterGameServer(UWRoleInfo roleInfo) {
        if (checkNotLogin()) {
            return;
        }
        // Sends the role object under the user import event name; the proxy sets everything but
        // the register time before this call.
        EventNotifier.notifyEvent("ghw_user_import", roleInfo);
    }

    @Override
    public void levelUp(UWRoleInfo roleInfo) {
        if (checkNotLogin()) {
            return;
        }
        // Only the level was refreshed by the proxy; the other role fields carry whatever the
        // object from SdkGlobals.getRoleInfo() already held.
        EventNotifier.notifyEvent("ghw_level_achieved", roleInfo);
    }

    @Override
    public void trackCustomEvent(String eventName) {
        if (checkNotLogin()) {
            return;
        }
        // Custom names get the "ghw_self_" prefix, so "boss_killed" becomes
        // "ghw_self_boss_killed"; the name is not checked for null or empty.
        EventNotifier.notifyEvent("ghw_self_" + eventName, null);
    }

    @Override
    public void tutorialCompleted() {
        if (checkNotLogin()) {
            return;
        }
        // A fixed event name under the same ghw_self_ prefix that custom events use.
        EventNotifier.notifyEvent("ghw_self_tutorial_completed", null);
    }

    @Override
    public void updateNickname(UWRoleInfo roleInfo) {
        if (checkNotLogin()) {
            return;
        }
        // The proxy has only set the nickname on this object before the call.
        EventNotifier.notifyEvent("ghw_user_info_update", roleInfo);
    }

    // ***********************************************************************************************************
    // User接口
    // ***********************************************************************************************************
    @Override
    public Bundle getPlatformAccountInfo() {
        // The bundle is created before the login check, so a logged-out caller still gets an
        // empty, non-null Bundle rather than null.
        Bundle bundle = new Bundle();

        if (checkNotLogin()) {
            return bundle;
        }
        // When logged in, the three keys nickname, picture and platform always carry the same
        // fixed values; nothing is read from storage.
        bundle.putString("nickname", "XiaoMing");
        bundle.putString("picture", "https://cdn.example/avatar.png");
        bundle.putString("platform", "GOOGLE");
        return bundle;
    }

    @Override
    public void login(Activity activity) {
        // A call off the main thread is stopped here with a toast. Whether the login UI actually
        // appears is left to LoginDialog.showUnlessAutoLogin.
        if (checkNotMainThread()) {
            return;
        }
        LoginDialog.showUnlessAutoLogin(activity);
    }

    @Override
    public void login(Activity activity, String platform) {
        if (checkNotMainThread()) {
            return;
        }
        // The platform argument is ignored: the call becomes the one-argument login, which repeats
        // the thread check.
        login(activity);
    }

    @Override
    public void logout(Activity activity) {
        // The base logout runs first, then false is written to usdk_auto_login_enable. The proxy
        // clears the login result before this call and the role info after it.
        super.logout(activity);
        AppPreferences.getInstance().putBoolean("usdk_auto_login_enable", false);
    }

    @Override
    public void pay(Activity activity, String productId, String orderId, UWCallback<UWPayResult> callback) {
        // Guards run in the order thread, login, role info. A failure shows that guard's toast and
        // returns without calling the callback.
        if (checkNotMainThread() || checkNotLogin() || checkNoGameRoleInfo()) {
            return;
        }
        // A null or empty product id is rejected with a short toast. orderId is passed on
        // unchecked, and callback is not handed to the dialog.
        if (TextUtils.isEmpty(productId)) {
            ToastUtil.showShortToast("SDK 商品ID 不能为空");
            return;
        }

        new PayTestDialog(activity, productId, orderId).show();
    }

    // ***********************************************************************************************************
    // Social接口
    // ***********************************************************************************************************
    @Override
    public void getInvitedFriendsCount(UWCallback<Integer> callback) {
        if (checkNotMainThread() || checkNotLogin() || checkNoGameRoleInfo()) {
            return;
        }
        // The count comes from usdk_invited_friends_count, 0 when never stored, and is returned at
        // once with code 200; callback must be non-null here.
        int count = AppPreferences.getInstance().getInt("usdk_invited_friends_count", 0);
        callback.onSuccess(200, "获取邀请好友人数成功，人数：" + count, count);
    }

    @Override
    public void shareInviteLink(Activity activity, int shareType, UWCallback<Void> callback) {
        if (checkNotMainThread() || checkNotLogin() || checkNoGameRoleInfo()) {
            return;
        }

        // shareType is not used. The callback goes to the dialog and is not called here.
        new ShareInviteDialog(activity, callback).show();
    }

    // ***********************************************************************************************************
    // AiHelp接口
    // ***********************************************************************************************************
    @Override
    public void openAiHelp() {
        // No guards apply. No activity is passed in, so the dialog is built on
        // getCurrentActivity() from the base class.
        new AiHelpDialog(getCurrentActivity()).show();
    }

    @Override
    public boolean isOpenAiHelp() {
        // A constant true; no preference is read for this switch.
        return true;
    }

    // ***********************************************************************************************************
    // GameReview接口
    // ***********************************************************************************************************
    @Override
    public void openGameReview(Activity activity, UWGameReviewCallback callback) {
        // No thread, login or role checks; the callback goes to the dialog unchanged.
        new GameReviewDialog(activity, callback).show();
    }

    /**
     * 是否开启评分接口
     *
     * @return 是否开启评分接口
     */
    @Override
    public boolean isOpenGameReview() {
        return true;
    }

    // ***********************************************************************************************************
    // CustomerService接口
    // ***********************************************************************************************************
    @Override
    public void showCustomerCenter(Activity activity, UWAccountCallback callback) {
        if (checkNotMainThread() || checkNotLogin() || checkNoGameRoleInfo()) {
            return;
        }

        // Runs only after all three guards pass; the account callback is left to the dialog.
        new CustomerServiceDialog(activity, callback).show();
    }

    // ***********************************************************************************************************
    // Coins接口
    // ***********************************************************************************************************
    @Override
    public void showCoinsGuide(Activity activity, UWCallback<Void> callback) {
        if (checkNotMainThread() || checkNotLogin() || checkNoGameRoleInfo()) {
            return;
        }

        // Success is reported right after show(), not when the dialog closes, and only if a
        // callback was given.
        new CoinsTestDialog(activity, "代金券用户指引", "调用 '显示代金券用户指引弹窗' 成功").show();
        if (callback != null) {
            callback.onSuccess(200, "Success", null);
        }
    }

    /**
     * 获取代金券信息
     *
     * @param callback 回调接口
     */
    @Override
    public void getCoinsInfo(UWCallback<UWCoinsPlatformInfo> callback) {
        // Only the login guard applies, so this may run off the main thread; callback must be
        // non-null because it is called without a check.
        if (checkNotLogin()) {
            return;
        }

        // When usdk_enable_coins and usdk_coins_amount were never written, coins are reported as
        // enabled with an amount of 0.
        boolean enableCoins = AppPreferences.getInstance().getBoolean("usdk_enable_coins", true);
        long coinsAmount = AppPreferences.getInstance().getLong("usdk_coins_amount", 0L);
        UWCoinsPlatformInfo info = new UWCoinsPlatformInfo();
        info.setEnableCoins(enableCoins);
        info.setCoinsAmount(coinsAmount);

        Logger.logDebug("代金券信息：" + info);
        // Always code 200 once logged in; the same info object that was logged is delivered.
        callback.onSuccess(200, "获取代金券信息成功", info);
    }

    // ***********************************************************************************************************
    // 月卡接口
    // ***********************************************************************************************************
    @Override
    public void showPassUserGuide(Activity activity, UWCallback<Void> callback) {
        if (checkNotMainThread() || checkNotLogin() || checkNoGameRoleInfo()) {
            return;
        }

        // Same pattern as showCoinsGuide: success is reported as soon as the dialog is shown.
        new PassMonthlyDialog(activity, "月卡用户指引", "调用 '显示月卡用户指引弹窗' 成功").show();
        if (callback != null) {
            callback.onSuccess(200, "Success", null);
        }
    }

    /**
     * 获取月卡信息，本地未保存时返回默认的测试数据
     *
     * @param callback 回调接口
     */
    @Override
    public void getPassInfo(UWCallback<UWPassPlatformInfo> callback) {
        if (checkNotLogin()) {
            return;
        }

        UWPassPlatformInfo info = new UWPassPlatformInfo();
        String content = AppPreferences.getInstance().getString("usdk_monthly_user_info", "");
        // With nothing stored, the fixed defaults below are returned: status values 1 and an
        // expiry three days ahead.
        if (content.isEmpty()) {
            info.setPassStatus(1);
            info.setSubscribeStatus(1);
            info.setPassExpireDays(3);
            // 3*24*3600*1000 is int arithmetic giving 259,200,000 ms, which fits in int before it
            // is widened and added to currentTimeMillis(); larger day counts written this way
            // would need a long operand.
            info.setPassExpireTimestamp(System.currentTimeMillis()+(3*24*3600*1000));
        } else {
            try {
                // The stored text passes through FormatUtils.decode before parsing. optInt and
                // optLong give 0 for missing keys, so an object lacking a field reports 0 for it.
                JSONObject jsonObject = new JSONObject(FormatUtils.decode(content));
                info.setPassStatus(jsonObject.optInt("passStatus"));
                info.setSubscribeStatus(jsonObject.optInt("subscribeStatus"));
                info.setPassExpireDays(jsonObject.optInt("passExpireDays"));
                info.setPassExpireTimestamp(jsonObject.optLong("passExpireTimestamp"));
            } catch (JSONException e) {
                // A parse failure is only logged. info keeps what the constructor set and is still
                // returned below with code 200.
                Logger.logError("解析月卡信息失败：" + e.getMessage());
            }
        }

        Logger.logDebug("月卡信息：" + info);
        // callback is called without a null check.
        callback.onSuccess(200, "获取月卡信息成功", info);
    }

    /**
     * 是否开启月卡功能
     *
     * @return 是否开启月卡功能
     */
    @Override
    public boolean isOpenPass() {
        return true;
    }

    /**
     * 显示月卡UI
     *
     * @param activity 显示UI用的Activity
     * @param callback 回调接口，标记显示月卡UI结果
     */
    @Override
    public void showPassUI(Activity activity, UWCallback<Void> callback) {
        if (checkNotMainThread() || checkNotLogin() || checkNoGameRoleInfo()) {
            return;
        }
        // Even after all guards pass, a disabled pass UI returns silently, with no toast and no
        // callback.
        if(!isOpenPassUI()){
            return;
        }

        new PassUiDialog(activity, "月卡用户界面", "调用 '显示月卡用户界面' 成功").show();

        if (callback != null) {
            // As with the other guide dialogs, success is reported right after show().
            callback.onSuccess(200, "Success", null);
        }
    }

    /**
     * 是否展示月卡UI，读取本地配置，默认开启
     *
     * @return 是否展示月卡UI
     */
    @Override
    public boolean isOpenPassUI() {
        // Reads usdk_enbale_pass, default true. showPassUI calls this same method, so the
        // preference gates its dialog.
        return AppPreferences.getInstance().getBoolean("usdk_enbale_pass", true);
    }

    // ***********************************************************************************************************
    // AdMob接口
    // ***********************************************************************************************************

    /**
     * AdMob接口，激励广告
     *
     * @param adName 广告位名称
     */
    @Override
    public void showAdMobRewardedAd(Activity activity, String adName, String userID, UWAdMobAdsCallback callback) {
        // All three guards, in the same order as pay.
        if (checkNotMainThread() || checkNotLogin() || checkNoGameRoleInfo()) {
            return;
        }
        // A null or empty adName gives a long toast and onAdFailed when a callback exists; no
        // dialog is created.
        if (TextUtils.isEmpty(adName)) {
            ToastUtil.showLongToast("AdName 不能为空");
            if (callback != null) {
                callback.onAdFailed("AdName 不能为空");
            }
            return;
        }

        AdMobRewardDialog dialog = new AdMobRewardDialog(activity, adName, userID);
        // Both listeners are attached before show() so the show event is not missed. Any dismissal
        // of the dialog reports onAdDismissed.
        dialog.setOnDismissListener(dialog1 -> {
            if (callback != null) {
                callback.onAdDismissed();
            }
        });
        dialog.setOnShowListener(dialog1 -> {
            if (callback != null) {
                callback.onAdShowed();
            }
        });
        dialog.show();
    }

    /**
     * AdMob激励广告开关
     *
     * @param adName 广告位名称
     * @return 是否展示激励广告
     */
    @Override
    public boolean isEnableAdMobRewardedAd(String adName) {
        // A constant true for every adName; the argument is not read.
        return true;
    }

    // ***********************************************************************************************************
    // 初始化
    // ***********************************************************************************************************
    @Override
    public void initChannelSdk(Context activity, UWCallback<Void> callback) {
        // Unlike the other methods, a wrong thread is reported through callback.onError with code
        // 400 instead of a toast, so callback must be non-null.
        if (!isMainThread()) {
            callback.onError(400, "请在主线程调用此接口!", null, null);
            return;
        }

        Log.w("USDK", "clientId=" + SdkGlobals.getClientId());
        // Success is reported before the dangerous-permission check starts, so the caller's
        // callback runs first.
        callback.onSuccess(200, "initChannelSdk success", null);
        PermissionChecker.checkDangerousPermissions();
    }

    // ***********************************************************************************************************
    // 退出
    // ***********************************************************************************************************
    @Override
    public void exit(Activity activity, UWCallback<Void> callback) {
        // Pure delegation to the base exit.
        super.exit(activity, callback);
    }

    // ***********************************************************************************************************
    // 其他接口
    // ***********************************************************************************************************
    @Override
    public void getUnreadMessageCount(UWCallback<Integer> callback) {
        // No login or thread check. The count comes from usdk_aihelp_unread_count, 0 by default,
        // and is delivered at once.
        int count = AppPreferences.getInstance().getInt("usdk_aihelp_unread_count", 0);
        callback.onSuccess(200, "获取未读消息成功，消息数：" + count, count);
    }

    @Override
    public void getCid(UWCallback<String> callback) {
        // Needs a login and valid role info but not the main thread; on success the cid is a fixed
        // literal string.
        if (checkNotLogin() || checkNoGameRoleInfo()) {
            return;
        }

        callback.onSuccess(200, "获取cid成功", "thisistestcid");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then ActivityResultHelper receives every
        // request code, unfiltered.
        super.onActivityResult(activity, requestCode, resultCode, data);
        ActivityResultHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true, after a toast, when the caller must stop; callers use the result only as an
     * early-exit flag.
     */
    private boolean checkNotMainThread() {
        if (!isMainThread()) {
            ToastUtil.showLongToast("请在主线程调用此接口!");
            return true;
        }
        return false;
    }

    private boolean checkNoGameRoleInfo() {
        // Role validity is read from SdkGlobals.
        if (!SdkGlobals.isRoleInfoValid()) {
            ToastUtil.showLongToast("请先发送进服事件!");
            return true;
        }
        return false;
    }

    private boolean checkNotLogin() {
        // Login state comes from isLogin() in the base class.
        if (!isLogin()) {
            ToastUtil.showLongToast("请先登录！");
            return true;
        }
        return false;
    }
}
