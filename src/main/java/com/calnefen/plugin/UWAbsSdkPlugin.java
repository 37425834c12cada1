/*
 * Base class for channel SDK plugins: a subclass must implement login(Activity) and pay, and may
 * override the other hooks, which by default do nothing, return false or return an empty Bundle.
 * Each instance keeps only its SDK id and context. Login result, channel id, current and main
 * activity and config live in SdkGlobals and are reached through static helpers. Results go back
 * to the game through the static notify methods, which hand off to CallbackDispatcher. The default
 * exit path asks for confirmation, then finishes every activity and kills the process.
 */
package com.calnefen.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.calnefen.AppPreferences;
import com.calnefen.AppUtils;
import com.calnefen.CallbackDispatcher;
import com.calnefen.LocalStore;
import com.calnefen.MainThreadRunner;
import com.calnefen.MessageWorker;
import com.calnefen.SdkGlobals;
import com.calnefen.ToastUtil;
import com.calnefen.bean.UWCoinsPlatformInfo;
import com.calnefen.bean.UWLoginResult;
import com.calnefen.bean.UWPassPlatformInfo;
import com.calnefen.bean.UWPayResult;
import com.calnefen.callback.UWAccountCallback;
import com.calnefen.callback.UWAdMobAdsCallback;
import com.calnefen.callback.UWCallback;
import com.calnefen.callback.UWGameReviewCallback;
import com.calnefen.common.bean.UWRoleInfo;
import com.calnefen.common.bean.UWSdkConfig;

public abstract class UWAbsSdkPlugin extends MessageWorker {
    /**
     * Stays null until setSdkId is called; nothing in this class sets it.
     */
    private String mSdkId;
    protected Context mContext;

    /**
     * This context, not the calling activity, is what showExitDialog uses to look up its strings
     * by name.
     */
    public UWAbsSdkPlugin(Context context) {
        mContext = context;
    }

    public String getSdkId() {
        return mSdkId;
    }

    public void setSdkId(String sdkId) {
        this.mSdkId = sdkId;
    }

    public void onCreate(Activity activity) { }
    public void onStart(Activity activity) { }
    public void onRestart(Activity activity) { }
    public void onResume(Activity activity) { }
    public void onPause(Activity activity) { }
    public void onStop(Activity activity) { }
    public void onDestroy(Activity activity) { }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }

    /**
     * The default never invokes the callback, so a caller waiting on it gets no answer unless a
     * subclass overrides this.
     */
    public void initChannelSdk(Context context, UWCallback<Void> removeRoleCallback) { }

    /**
     * A new empty Bundle on each call, so callers see no account fields unless overridden.
     */
    public Bundle getPlatformAccountInfo() { return new Bundle(); }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, String userId, String product, UWCallback<UWPayResult> callback);

    public void levelUp(UWRoleInfo roleInfo) { }
    public void updateNickname(UWRoleInfo roleInfo) { }
    public void getCid(UWCallback<String> callback) { }

    /**
     * Separate from the abstract login(Activity); this typed overload is a no-op by default.
     */
    public void login(Activity activity, String loginType) { }

    public void logout(Activity activity) { }

    public void clickToPay() { }

    public void enterGameServer(UWRoleInfo gameRole) { }

    /**
     * The default uses the built-in confirmation dialog; a subclass with its own exit UI can
     * override this.
     */
    public void exit(Activity activity, UWCallback<Void> callback) {
        showExitDialog(activity, callback);
    }

    /**
     * Feature flags like this one default to false, so callers should treat the matching features
     * as off for plugins that don't override them.
     */
    public boolean isOpenPass() {
        return false;
    }

    public boolean isOpenPassUI() {
        return false;
    }

    public void getPassInfo(UWCallback<UWPassPlatformInfo> callback) { }

    public void getCoinsInfo(UWCallback<UWCoinsPlatformInfo> callback) { }

    public void showPassUI(Activity activity, UWCallback<Void> callback) { }

    public void showPassUserGuide(Activity activity, UWCallback<Void> callback) { }

    public void createRole(UWRoleInfo roleInfo) { }

    public void clearStage(String guideOrderName) { }

    public void tutorialCompleted() {
    }

    public boolean isOpenGameReview() {
        return false;
    }

    /**
     * Like the other callback-taking defaults here, this neither runs nor stores the callback.
     */
    public void getUnreadMessageCount(UWCallback<Integer> callback) {
    }

    public void openAiHelp() {
    }

    public void trackCustomEvent(String changeManager) {
    }

    public void openGameReview(Activity activity, UWGameReviewCallback callback) {
    }

    public void shareInviteLink(Activity activity, int cardType, UWCallback<Void> callback) {
    }

    public void showCoinsGuide(Activity activity, UWCallback<Void> callback) {
    }

    public void getInvitedFriendsCount(UWCallback<Integer> callback) {
    }

    public boolean isOpenAiHelp() {
        return false;
    }

    public void showCustomerCenter(Activity activity, UWAccountCallback ccCloseCallback) {
    }

    /**
     * Title and button labels are resolved by resource name through AppUtils.getResourceId against
     * the plugin context.
     */
    protected void showExitDialog(Activity activity, UWCallback<Void> callback) {
        AlertDialog dialog = new AlertDialog
            .Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle(AppUtils.getResourceId("usdk_dialog_exit_game", "string", getContext()))
            .setPositiveButton(AppUtils.getResourceId("usdk_dialog_ok", "string", getContext()), (dialog1, which) -> {
                // The callback is optional and gets code 200 before teardown, because nothing runs
                // in this process after killProcess.
                if (callback != null) {
                    callback.onSuccess(200, "success", null);
                }
                // Order matters: dismiss the dialog, finish all activities, then kill the process;
                // the kill ends everything, so any later step would never run.
                dialog1.dismiss();
                finishAllActivities();
                killProcess();
            })
            .setNegativeButton(AppUtils.getResourceId("usdk_dialog_cancel", "string", getContext()), (dialog1, which) -> {
                // Cancelling only notifies the caller; the app keeps running.
                if (callback != null) {
                    callback.onCancel();
                }
            })
            .show();
        // getButton returns buttons only after show(), so this must come after it; the null checks
        // cover a missing button. Turning off all-caps shows labels as written.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if(positiveButton != null) {
            positiveButton.setAllCaps(false);
        }
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if(negativeButton != null) {
            negativeButton.setAllCaps(false);
        }
    }

    public static void showMsg(String msg) {
        ToastUtil.showShortToast(msg);
    }

    /**
     * The login result is shared through SdkGlobals, so setCurrentUser on any plugin replaces what
     * every plugin sees.
     */
    public UWLoginResult getCurrentUser() {
        return SdkGlobals.getLoginResult();
    }


    public void setCurrentUser(UWLoginResult loginResult) {
        SdkGlobals.setLoginResult(loginResult);
    }

    public String getSDKParams() {
        return SdkGlobals.getAppTag();
    }

    public UWSdkConfig getSDKConfig() {
        return SdkGlobals.getSdkConfig();
    }

    /**
     * The notify methods are static and go through CallbackDispatcher, so a subclass can report
     * results from any callback without holding a plugin reference.
     */
    public static void notifyLoginSuccess(UWLoginResult loginResult) {
        CallbackDispatcher.notifyLoginSuccess(loginResult);
    }

    public static void notifyLoginFailed(String msg) {
        CallbackDispatcher.notifyLoginFailed(msg);
    }

    public static void notifyPaySuccess(UWPayResult payResult) {
        CallbackDispatcher.notifyPaySuccess(payResult);
    }

    public static void notifyPayFailed(int code, String msg, UWPayResult payResult) {
        CallbackDispatcher.notifyPayFailed(code, msg, payResult);
    }

    public static void notifyPayCancel() {
        CallbackDispatcher.notifyPayCancel();
    }

    public static String getChannelId() {
        return SdkGlobals.getChannelId();
    }

    public static void setChannelId(String channelId) {
        SdkGlobals.setChannelId(channelId);
    }

    public static String getAppId() {
        return SdkGlobals.getAppId();
    }

    public static int getOrientation() {
        return SdkGlobals.getOrientation();
    }

    public static String getAppKey() {
        return SdkGlobals.getAppKey();
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }

    public static int getResId(String name, String resid, Context context) {
        return AppUtils.getResourceId(name, resid, context);
    }

    /**
     * The *Sp helpers use the AppPreferences singleton; the *Sdcard helpers below use LocalStore
     * instead.
     */
    public static void putIntToSp(String key, int value) {
        AppPreferences.getInstance().putInt(key, value);
    }

    public static int getIntFromSp(String key, int defValue) {
        return AppPreferences.getInstance().getInt(key, defValue);
    }

    public static void putLongToSp(String key, long value) {
        AppPreferences.getInstance().putLong(key, value);
    }

    public static long getLongFromSp(String key, long defValue) {
        return AppPreferences.getInstance().getLong(key, defValue);
    }

    public static void putStringToSp(String key, String value) {
        AppPreferences.getInstance().putString(key, value);
    }

    public static String getStringFromSp(String key, String defValue) {
        return AppPreferences.getInstance().getString(key, defValue);
    }

    public static void putStringToSdcard(String key, String value) {
        LocalStore.getInstance().putString(key, value);
    }

    public static String getStringFromSdcard(String key) {
        return LocalStore.getInstance().getString(key);
    }

    public static boolean removeFromSdcard(String key) {
        return LocalStore.getInstance().remove(key);
    }

    /**
     * Checks AppPreferences only; keys written with putStringToSdcard are not looked up here.
     */
    public static boolean preferenceContains(String key) {
        return AppPreferences.getInstance().contains(key);
    }

    public static UWCallback<UWCoinsPlatformInfo> getCoinsChangeListener() {
        return SdkGlobals.getCoinsChangeListener();
    }

    public static boolean isLogin() {
        return SdkGlobals.isLoggedIn();
    }

    public static void finishAllActivities() {
        AppUtils.finishAllActivities();
    }

    /**
     * Kills this app's own process, so no code after this call runs.
     */
    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static Activity getCurrentActivity() {
        return SdkGlobals.getTopActivity();
    }

    public static void setCurrentActivity(Activity activity) {
        SdkGlobals.setTopActivity(activity);
    }

    public static Activity getGameMainActivity() {
        return SdkGlobals.getGameMainActivity();
    }

    public static void setGameMainActivity(Activity gameMainActivity) {
        SdkGlobals.setGameMainActivity(gameMainActivity);
    }

    /**
     * Posts to the main thread through MainThreadRunner; the delayed variant takes its delay in
     * milliseconds.
     */
    public static void runOnUiThread(Runnable runnable) {
        MainThreadRunner.post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMills) {
        MainThreadRunner.postDelayed(runnable, delayMills);
    }

    /**
     * Starts a new thread on every call, with no pooling.
     */
    public static void startThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Defaults to false, and showAdMobRewardedAd below is a no-op that never calls its callback.
     */
    public boolean isEnableAdMobRewardedAd(String adValue) {
        return false;
    }

    public void showAdMobRewardedAd(Activity activity, String adValue, String customParam, UWAdMobAdsCallback rewardedAdsCallback) {
    }

    /**
     * Relaunches the app. It throws a RuntimeException when the package has no launch intent.
     * Otherwise it starts the launch activity in a new task that clears the old one, finishes the
     * current activity's affinity, then kills the process and calls System.exit. The launch is
     * requested before the process dies.
     */
    public static void restartApp(Context context) {
        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            throw new RuntimeException(packageName + " LaunchIntent \u4e3a null");
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launchIntent);
        getCurrentActivity().finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
