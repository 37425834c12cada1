/*
 * Static facade that game code calls for SDK features, holding no state of its own. Each method
 * forwards its arguments unchanged to a static method on UWPluginProxy and hands back that
 * method's result. Features are grouped into nested static classes (account, pass, coins, social,
 * help, review, rewarded ads, event tracking), so callers write CalneFen.User.login and similar.
 * Results come back either through the callback passed in or as a direct boolean or Bundle return
 * value. The facade enforces no call order; for example, login does not check that initialize ran.
 */
package com.calnefen.core;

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
import com.calnefen.plugin.UWPluginProxy;

public class CalneFen {

    /**
     * The callback is typed Void, so it carries no payload and only its invocation signals an
     * outcome.
     */
    public static void initialize(Activity activity, UWCallback<Void> callback) {
        UWPluginProxy.initialize(activity, callback);
    }

    /**
     * Forwards the host Activity's onActivityResult arguments untouched; the facade neither
     * filters request codes nor consumes the data Intent.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UWPluginProxy.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The public name differs from its target: this calls UWPluginProxy.exitSdk, so any exit
     * dialog comes from that method.
     */
    public static void showExitDialog(Activity activity, UWCallback<Void> callback) {
        UWPluginProxy.exitSdk(activity, callback);
    }

    public static class User {

        /**
         * The only User method that takes no Activity; the id arrives through the callback as a
         * String rather than as a return value.
         */
        public static void getCid(UWCallback<String> callback) {
            UWPluginProxy.getCid(callback);
        }

        public static void login(Activity activity, UWCallback<UWLoginResult> callback) {
            UWPluginProxy.login(activity, callback);
        }

        /**
         * Unlike login, logout takes no callback, so callers get no completion signal at this
         * layer.
         */
        public static void logout(Activity activity) {
            UWPluginProxy.logout(activity);
        }

        /**
         * productId and cpOrderId are passed on as given, with no null or empty check here; the
         * outcome comes back as a UWPayResult.
         */
        public static void pay(Activity activity, String productId, String cpOrderId, UWCallback<UWPayResult> callback) {
            UWPluginProxy.pay(activity, productId, cpOrderId, callback);
        }

        /**
         * Takes the dedicated UWAccountCallback rather than the generic UWCallback used elsewhere
         * in User.
         */
        public static void showCustomerCenter(Activity activity, UWAccountCallback callback) {
            UWPluginProxy.showCustomerCenter(activity, callback);
        }
    }

    public static class Pass {

        /**
         * Both Pass checks return a boolean directly, while the other Pass methods report through
         * callbacks.
         */
        public static boolean isOpenPass() {
            return UWPluginProxy.isOpenPass();
        }

        public static boolean isOpenPassUI() {
            return UWPluginProxy.isOpenPassUI();
        }

        public static void showPassUI(Activity activity, UWCallback<Void> callback) {
            UWPluginProxy.showPassUI(activity, callback);
        }

        public static void showPassUserGuide(Activity activity, UWCallback<Void> callback) {
            UWPluginProxy.showPassUserGuide(activity, callback);
        }

        public static void getPassInfo(UWCallback<UWPassPlatformInfo> callback) {
            UWPluginProxy.getPassInfo(callback);
        }

    }

    public static class Coins {

        public static void showCoinsGuide(Activity activity, UWCallback<Void> callback) {
            UWPluginProxy.showCoinsGuide(activity, callback);
        }

        /**
         * Shares its UWCoinsPlatformInfo callback type with getCoinsInfo, so one handler can serve
         * both.
         */
        public static void listenCoinsChange(UWCallback<UWCoinsPlatformInfo> callback) {
            UWPluginProxy.listenCoinsChange(callback);
        }

        public static void getCoinsInfo(UWCallback<UWCoinsPlatformInfo> callback) {
            UWPluginProxy.getCoinsInfo(callback);
        }

    }

    public static class Social {

        public static void shareInviteLink(Activity activity, int sharePlatform, UWCallback<Void> callback) {
            UWPluginProxy.shareInviteLink(activity, sharePlatform, callback);
        }

        public static void getInvitedFriendsCount(UWCallback<Integer> callback) {
            UWPluginProxy.getInvitedFriendsCount(callback);
        }

        /**
         * The only Social member that returns its value directly instead of through a callback.
         */
        public static Bundle getPlatformAccountInfo() {
            return UWPluginProxy.getPlatformAccountInfo();
        }
    }

    public static class AiHelp {

        public static boolean isEnable() {
            // The names differ from their targets: isEnable calls isOpenAiHelp and show calls
            // openAiHelp; show takes no Activity or callback.
            return UWPluginProxy.isOpenAiHelp();
        }

        public static void show() {
            UWPluginProxy.openAiHelp();
        }

        public static void getUnreadMessageCount(UWCallback<Integer> callback) {
            UWPluginProxy.getUnreadMessageCount(callback);
        }
    }

    public static class GameReview {

        /**
         * 是否开启游戏评分
         */
        public static boolean isEnable() {
            return UWPluginProxy.isOpenGameReview();
        }

        /**
         * 显示游戏评分弹框
         */
        public static void show(Activity activity, UWGameReviewCallback callback) {
            // Reports through UWGameReviewCallback instead of the generic UWCallback.
            UWPluginProxy.openGameReview(activity, callback);
        }
    }

    public static class AdMob {

        public static class RewardedAd {

            public static boolean isEnable(String placement) {
                // The availability check takes only the placement, while showAd also needs an ad
                // unit id alongside the same kind of placement string.
                return UWPluginProxy.isEnableAdMobRewardedAd(placement);
            }

            public static void showAd(Activity activity, String adUnitId, String placement, UWAdMobAdsCallback callback) {
                UWPluginProxy.showAdMobRewardedAd(activity, adUnitId, placement, callback);
            }
        }
    }

    public static class TrackEvent {

        /**
         * Each tracking method here is fire-and-forget at this layer: none takes a callback or
         * returns a value.
         */
        public static void levelUp(int level) {
            UWPluginProxy.levelUp(level);
        }

        public static void createRole(String serverId, String roleId, String roleName, int roleLevel, long roleCreateTime) {
            UWPluginProxy.createRole(serverId, roleId, roleName, roleLevel, roleCreateTime);
        }

        public static void enterGameServer(String serverId, String roleId, String roleName, int roleLevel) {
            UWPluginProxy.enterGameServer(serverId, roleId, roleName, roleLevel);
        }

        public static void updateNickname(String nickname) {
            UWPluginProxy.updateNickname(nickname);
        }

        public static void tutorialCompleted() {
            UWPluginProxy.tutorialCompleted();
        }

        public static void clickToPay() {
            UWPluginProxy.clickToPay();
        }

        public static void customEvent(String eventName) {
            // Forwards to trackCustomEvent; only the event name is sent, with no extra parameters.
            UWPluginProxy.trackCustomEvent(eventName);
        }

        public static void clearStage(String stage) {
            UWPluginProxy.clearStage(stage);
        }
    }

}
