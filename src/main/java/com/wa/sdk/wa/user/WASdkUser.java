/*
 * Implements the SDK's user-module interface by passing each call on to the helpers for login,
 * accounts, pass, coins, game review, real-name checks, the customer center and account deletion.
 * Most feature entry points first read the online client parameters and the login state from
 * WASdkProperties. When a check fails, they report it to the caller's callback, usually with code
 * 400, and do no further work. Screens are launched with startActivityForResult after a result
 * handler has been registered with WACallbackManager under that request code, so registration must
 * come before the launch. The loginRna online parameter decides whether login and account
 * management use the CN screens.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountCallbackV2;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WACoinsInfo;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAPassPlatformInfo;
import com.wa.sdk.user.model.WAPlatformAccountInfo;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.observer.WAUserObservable;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.PassApi;
import com.wa.sdk.wa.RechargeCenter;
import com.wa.sdk.wa.CidShortUrlCallback;
import com.wa.sdk.wa.CallbackHolder;
import com.wa.sdk.wa.UserCenterNoticeUrlCallback;
import com.wa.sdk.wa.AccountSwitchResultHandler;
import com.wa.sdk.wa.LoginAccountHolder;
import com.wa.sdk.wa.LoginResultHandler;
import com.wa.sdk.wa.AppManager;
import com.wa.sdk.wa.AccountDeletionApi;
import com.wa.sdk.wa.AccountDeletionHelper;
import com.wa.sdk.wa.LoginDialog;
import com.wa.sdk.wa.CoinsInfoDialog;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.common.utils.GameReviewLimitHelper;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.NoticeDialog;
import com.wa.sdk.wa.CoinsInfoCallbackHolder;
import com.wa.sdk.wa.RealNameAuthHelper;
import com.wa.sdk.wa.WAAccountManager;
import com.wa.sdk.wa.FloatingWebManager;
import com.wa.sdk.wa.CoinsManagerHolder;
import com.wa.sdk.wa.CoinsManager;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.PassGuideCallback;
import com.wa.sdk.wa.PassUiStatusCallback;
import com.wa.sdk.wa.user.cn.CNAgreementDialogActivity;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;
import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;
import com.wa.sdk.wa.user.ui.activity.GameReviewDialogActivity;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;
import com.wa.sdk.wa.widget.LoadingDialog;
import com.wa.sdk.wa.PassStatusCallback;
import com.wa.sdk.wa.WACustomerCenterDialog;
import com.wa.sdk.wa.PayReportHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class WASdkUser extends WAIUser {
    /**
     * 初始化方法
     *
     * @param context 上下文对象
     */
    @Override
    public void initialize(Context context) {

    }

    @Override
    public void loginWA(String account, String password, String referrer, WACallback<WALoginResult> callback, String platform) {
        WASdkLogin.getInstance().loginWA(account, password, referrer, callback, platform);
    }

    @Override
    public void loginWA(String appid, String appkey, String account, String password, String referrer, WACallback<WALoginResult> callback, String platform) {
        // The appid and appkey arguments are not passed on; this overload calls the six-argument
        // login with an empty ext string.
        WASdkLogin.getInstance().loginWA(account, password, referrer, callback, platform, "");
    }

    @Override
    public void loginWA(String account, String password, String referrer, WACallback<WALoginResult> callback, String platform, String ext) {
        WASdkLogin.getInstance().loginWA(account, password, referrer, callback, platform, ext);
    }

    @Override
    public void clearLoginCache() {
        WASdkLogin.getInstance().clearLoginCache();
    }

    /**
     * 登录接口
     *
     * @param activity 当前Activity对象
     * @param isSwitch 是否为账号切换
     * @param callback 登录结果回调
     * @param extra    扩展参数
     */
    @Override
    public void login(Activity activity, boolean isSwitch, WACallback<WALoginResult> callback, String extra) {
        String realExtra;
        String platform = "GUEST";
        // Extra is expected as JSON carrying platform and realExtInfo. If parsing throws, platform
        // stays GUEST and the raw string becomes the extra, so a plain "abc" logs in as guest with
        // extra "abc".
        try {
            JSONObject json = new JSONObject(extra);
            // optString returns an empty string when the key is absent, so valid JSON without a
            // platform goes to the LoginDialog branch rather than to guest login.
            platform = json.optString("platform");
            realExtra = json.optString("realExtInfo");
        } catch (JSONException e) {
            realExtra = extra;
            LogUtil.w(Constants.TAG, "WA Module Login parse extra JSON Error:" + e.getMessage());
        }
        LogUtil.d(Constants.TAG, "login Platform:" + platform + " , RealExtra:" + realExtra + " , extra:" + extra);
        // Only GUEST and APPSELF log in directly without UI; every other platform value, including
        // the empty string, opens LoginDialog with the unwrapped extra.
        if ("GUEST".equals(platform) || "APPSELF".equals(platform)) {
            WASdkLogin.getInstance().login(activity, platform, callback, realExtra);
        } else {
            LoginDialog dialog = new LoginDialog(activity);
            dialog.startLogin(callback, realExtra, true);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }


    @Override
    public WAPlatformAccountInfo getPlatformAccountInfo() {
        // Platform account info is exposed only for FACEBOOK and GOOGLE sessions; any other
        // platform, guest included, gets null and a warning.
        String platform = WASdkLogin.getInstance().getLoginSession().getLoginPlatform();
        if ("FACEBOOK".equals(platform) || "GOOGLE".equals(platform)) {
            return WASdkLogin.getInstance().getPlatformAccountInfo();
        } else {
            LogUtil.w(Constants.TAG, "login platform (" + platform + ") is not google or facebook, platform account info return null.");
            return null;
        }
    }

    /**
     * 登出方法
     *
     * @param activity 当前Activity对象
     */
    @Override
    public void logout(Activity activity) {
        logout();
    }

    /**
     * 账号切换
     *
     * @param activity 当前Activity对象
     * @param callback 登录结果回调
     */
    @Override
    public void switchAccount(Activity activity, WACallback<WALoginResult> callback) {

    }

    /**
     * 退出登录，清除缓存数据等之类的工作。
     */
    @Override
    public void logout() {
        // The session logout runs before the login cache is cleared. Only after both does this
        // write sp_key_has_logout_before as true to the default shared preferences; nothing in
        // this class resets it.
        WASdkLogin.getInstance().logout();
        clearLoginCache();
        WASharedPrefHelper.newDefaultInstance().saveBoolean("sp_key_has_logout_before", true);
    }

    @Override
    public void loginUI(Activity activity, boolean isSwitch, WACallback<WALoginResult> callback) {
        // Outside the CN flow the plain LoginDialog handles login, and isSwitch is passed straight
        // through.
        if (!isCNFlow()) {
            LoginDialog.showLogin(activity, isSwitch, callback);
            return;
        }
        // CN flow: the agreement window, then the CN login dialog, whose result LoginResultHandler
        // reports (as for openAccountSwitchManager); isSwitch is the proxy's enableCache.
        openPrivacyAgreementWindow(activity, new WACallback<Boolean>() {
            @Override
            public void onSuccess(int code, String message, Boolean shown) {
                // The agreement's Boolean (whether its dialog was shown) is not used; any accepted
                // agreement goes on to the CN login dialog.
                Intent intent = new Intent(activity, CNUserDialogActivity.class);
                intent.putExtra(CNUserDialogActivity.EXTRA_DIALOG_TYPE, CNUserDialogActivity.DIALOG_TYPE_LOGIN);
                intent.putExtra(CNUserDialogActivity.EXTRA_ENABLE_CACHE, isSwitch);
                int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNUILogin.toRequestCode();
                // The handler is registered before the activity starts so the result under this
                // request code reaches LoginResultHandler; openAccountSwitchManager and
                // openAccountCenter use the same CNUILogin request code.
                WACallbackManager.getInstance().registerCallbackImpl(requestCode, new LoginResultHandler(activity, callback));
                activity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onError(int code, String message, Boolean result, Throwable throwable) {
                // A refused agreement becomes a login error with the agreement's code and message;
                // a dismissed one becomes a login cancel.
                if (callback != null) {
                    callback.onError(code, message, null, throwable);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * The CN flow's screens serve an app whose online parameters ask for real-name authentication
     * at login (loginRna), a CN rule that only they carry out.
     */
    private static boolean isCNFlow() {
        return CNProtectChecker.isEnableRealNameLogin(WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna());
    }

    /**
     * 绑定平台账号
     *
     * @param activity   弹窗坐标
     * @param platform   绑定平台
     * @param thirdToken 平台登录token
     * @param callback   绑定结果回调
     */
    @Override
    public void bindingAccount(Activity activity, String platform, String thirdToken, WABindCallback callback) {
        WAAccountManager.getInstance().bindAccount(activity, platform, thirdToken, callback);
    }

    @Override
    public void createNewAccount(WACallback<WALoginResult> callback) {
        WAAccountManager.getInstance().refreshAccount(callback);
    }

    @Override
    public void unBindAccount(String platform, String accountId, WACallback<WAResult> callback) {
        WAAccountManager.getInstance().bindThirdPartyAccount(platform, accountId, callback);
    }

    @Override
    public void openAccountManager(Activity activity, WAAccountCallback callback) {
        WAAccountManager accountManager = WAAccountManager.getInstance();
        // A null activity returns without calling the callback.
        if (activity == null) {
            return;
        }
        if (isCNFlow()) { // the CN account center, with its real-name entry
            openAccountCenter(activity, callback);
            return;
        }
        // The callback is stored on the shared WAAccountManager, so a later call replaces it, and
        // the result is matched by REQUEST_CODE_ACCOUNT rather than through WACallbackManager.
        accountManager.resetContextIfNeeded(activity);
        accountManager.accountCallback = callback;
        activity.startActivityForResult(new Intent(activity, WAAccountActivity.class), WAAccountManager.REQUEST_CODE_ACCOUNT);
    }

    @Override
    public void openAccountSwitchManager(Activity activity, WACallback<WALoginResult> callback) {
        AppManager.getInstance();
        Intent intent = new Intent(activity, CNAccountActivity.class);
        // Page type 3 is used for switching here; openCNAccountManager passes 2 and
        // openAccountCenter passes 1 to the same activity.
        intent.putExtra("extra_page_type", 3);
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNUILogin.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, new LoginResultHandler(activity, callback));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean canOpenAccountSwitch() {
        AppManager.getInstance();
        WAParameterResult sdkParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        // Any non-zero enableChangeAccount enables switching; canOpenAccountManager applies the
        // same rule to enableBindAccount.
        return sdkParameter.getEnableChangeAccount() != 0;
    }

    @Override
    public boolean canOpenAccountManager() {
        WAParameterResult sdkParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        return sdkParameter.getEnableBindAccount() != 0;
    }

    @Override
    public void openCNAccountManager(Activity activity, WAAccountCallback accountCallback) {
        WAAccountManager accountManager = WAAccountManager.getInstance();
        if (activity == null) {
            return;
        }
        accountManager.resetContextIfNeeded(activity);
        // Like openAccountManager, this stores the callback on WAAccountManager and reports
        // through REQUEST_CODE_ACCOUNT, but it opens CNAccountActivity with page type 2.
        accountManager.accountCallback = accountCallback;
        Intent intent = new Intent(activity, CNAccountActivity.class);
        intent.putExtra("extra_page_type", 2);
        activity.startActivityForResult(intent, WAAccountManager.REQUEST_CODE_ACCOUNT);
    }

    @Override
    public void openAccountCenter(Activity activity, WAAccountCallback callback) {
        // The callback is kept on LoginAccountHolder and is also handed to
        // AccountSwitchResultHandler, which receives the result under the shared CNUILogin request
        // code.
        LoginAccountHolder.getInstance().accountCallback = callback;
        Intent intent = new Intent(activity, CNAccountActivity.class);
        intent.putExtra("extra_page_type", 1);
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNUILogin.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, new AccountSwitchResultHandler(activity, callback));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void queryBoundAccount(boolean forceServer, WACallback<WAAccountResult> callback) {
        WAAccountManager.getInstance().verifySession(forceServer, callback);
    }

    @Override
    public void getPassInfo(WACallback<WAPassPlatformInfo> callback) {
        PassApi.getPassInfo(callback);
    }

    @Override
    public boolean isOpenPass() {
        // Pass is on only when passStatus is 1. The pass UI accepts passGiftUiStatus 1 or 2, a
        // test that showPassUI repeats.
        return WASdkOnlineParameter.getInstance().getClientParameter().getPassStatus() == 1;
    }

    @Override
    public boolean isOpenPassUI() {
        int status = WASdkOnlineParameter.getInstance().getClientParameter().getPassGiftUiStatus();
        return status == 1 || status == 2;
    }

    @Override
    public void showPassUserGuide(Activity activity, WACallback<Void> callback) {
        PassApi passApi = PayReportHolder.instance;
        // passGuideMode 2 turns the guide off; any other mode goes on.
        if (WASdkOnlineParameter.getInstance().getClientParameter().getPassGuideMode() == 2) {
            LogUtil.w(Constants.TAG, "showPassUserGuide function close");
            if (callback != null) {
                callback.onError(400, "function close", null, null);
            }
            return;
        }
        // The loading dialog is shown before the asynchronous pass query and is handed to
        // PassGuideCallback. The pass info reply goes to PassStatusCallback, which holds that
        // guide callback.
        LoadingDialog loadingDialog = LoadingDialog.showLoadingDialog(activity, "");
        PassGuideCallback guideCallback = new PassGuideCallback(passApi, loadingDialog, activity, callback);
        PassApi.getPassInfo(new PassStatusCallback(passApi, guideCallback));
    }

    @Override
    public void showPassUI(Activity activity, WACallback<Void> callback) {

        // Checks run in this order: configuration, then login, then game info. The first one that
        // fails reports code 400 with its own message, and nothing is shown.
        WAParameterResult params = WASdkOnlineParameter.getInstance().getClientParameter();
        int showStatus = WASdkOnlineParameter.getInstance().getClientParameter().getPassGiftUiStatus();
        //判断配置项
        if (showStatus != 1 && showStatus != 2) {
            LogUtil.w(Constants.TAG, "showPassUI failed, function is disable");
            if (callback != null) {
                callback.onError(400, "pass ui is disable", null, null);
            }
            return;
        }

        //校验是否已登录
        WASdkProperties sdkProperties = WASdkProperties.getInstance();
        if (!sdkProperties.isLogin()) {
            LogUtil.e(Constants.TAG, "showPassUI failed, user not login");
            if (callback != null) {
                callback.onError(400, "user not login", null, null);
            }
            return;
        }

        //校验游戏信息是否有效
        if (!sdkProperties.isGameInfoValid()) {
            LogUtil.e(Constants.TAG, "showPassUI failed, user game info is invalid");
            if (callback != null) {
                callback.onError(400, "user game info is invalid", null, null);
            }
            return;
        }
        // The gift window image URL from the online parameters goes to PassUiStatusCallback
        // together with the loading dialog.
        String url = params.getPassGiftWindowImg();
        LoadingDialog loadingDialog = LoadingDialog.showLoadingDialog(activity, "");
        PassApi.getPassInfo(new PassUiStatusCallback(activity,callback,loadingDialog,url));
    }

    @Override
    public void showCoinsGuide(Context context, WACallback<Void> callback) {
        // The enable flag comes from CoinsManager's coins info, not from the online parameters.
        if (!CoinsManagerHolder.instance.getCoinsInfo().isEnableCoins) {
            if (callback != null) {
                callback.onError(400, "function disable", null, null);
            }
        } else {
            new CoinsInfoDialog(context).show();
            // Success is reported right after the dialog is shown, not when it is closed.
            if (callback != null) {
                callback.onSuccess(200, "success", null);
            }
        }
    }

    @Override
    public void getCoinsInfo(WACallback<WACoinsInfo> callback) {
        CoinsManagerHolder.instance.requestCoinsInfo(callback);
    }

    @Override
    public void listenCoinsChange(WACallback<WACoinsInfo> callback) {
        CoinsManager coinsManager = CoinsManagerHolder.instance;
        LogUtil.d(Constants.TAG, "WASdkCoins", "listenCoinsChange: " + callback);
        // 只保留最新的监听者
        coinsManager.coinsInfoNotifier.unregisterAll();
        // A null callback still replaces the previous listener, because the wrapper is registered
        // regardless.
        coinsManager.coinsInfoNotifier.registerObserver(new CoinsInfoCallbackHolder(callback));
    }

    @Override
    public boolean isOpenGameReview() {
        int status = WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenGameReview();
        // Review is open for status 1 or 3; any other value, such as 2, counts as closed.
        return status == 1 || status == 3;
    }

    @Override
    public void openGameReview(Activity activity, WAGameReviewCallback callback) {
        if (!isOpenGameReview()) {
            if(callback != null) {
                callback.onError(400,"Game Review function is close");
            }
            return;
        }
        // The limit is checked before launch and a count is added right after launch, so every
        // opened dialog counts toward the limit whatever the user chooses.
        if (!GameReviewLimitHelper.isLimit()) {
            //open activity
            Intent intent = new Intent(activity, GameReviewDialogActivity.class);
            int requestCode = WACallbackManagerImpl.RequestCodeOffset.GameReview.toRequestCode();
            WACallbackManager.getInstance().registerCallbackImpl(requestCode, (resultCode, data) -> {
                // Activity.RESULT_CANCELED is 0, so a dialog closed without setting a result
                // reports onReject. RESULT_OK (-1) and any code other than 0, 1 or 2 reach no
                // callback.
                switch (resultCode) {
                    case 0:
                        if (callback != null) {
                            callback.onReject();
                        }
                        break;
                    case 1:
                        if (callback != null) {
                            callback.onOpenAiHelp();
                        }
                        break;
                    case 2:
                        if (callback != null) {
                            callback.onReviewComplete();
                        }
                        break;
                }
                return false;
            });
            activity.startActivityForResult(intent, requestCode);
            //add action times
            GameReviewLimitHelper.addTimes();
        }else {
            if(callback != null) {
                callback.onError(400,"Game Review times limit reached.");
            }
        }
    }

    @Override
    public boolean canOpenRealNameAuth(Activity activity) {
        // Without a login this is false; otherwise it is true whenever the stored status is not a
        // real-name status according to CNProtectChecker.
        if (!WASdkProperties.getInstance().isLogin()) {
            return false;
        }
        WALoginSession session = new WALoginSession(activity);
        int status = session.getLoginData().getUserRealNameStatus();
        return !CNProtectChecker.isRealName(status);
    }

    @Override
    public void openRealNameAuthManager(Activity activity, WACallback<WACertificationInfo> callback) {
        RealNameAuthHelper.startRealNameAuth(activity, callback);
    }

    /** The login user's real-name status (WAConstants.REAL_NAME_STATUS_*) as the server last gave it. */
    @Override
    public void queryLoginUserAuthenticateState(Activity activity, WACallback<Integer> callback) {
        if (callback != null) {
            callback.onSuccess(200, "success", new WALoginSession(activity).getUserRealNameStatus());
        }
    }

    @Override
    public void queryUserCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback) {
        WASdkLogin.getInstance().queryUserCertificationInfo(activity, callback);
    }

    @Override
    public List<WAUser> queryWAUserIdAndWaite(String gameId, List<WAUser> users) {
        WAAccountManager.getInstance();
        return WAAccountManager.queryWaUsersBatched(gameId, users);
    }


    /**
     * 注册用户状态观察者。
     *
     * @param observer 用户观察者对象，接收用户状态变化的回调。
     */
    @Override
    public void registerUserObserver(WAUserObserver observer) {
        WASdkLogin.getInstance().registerUserObserver(observer);
    }

    @Override
    public WAUserObservable getUserObserver() {
        return WASdkLogin.getInstance().getUserObservable();
    }

    @Override
    public void unregisterUserObserver(WAUserObserver observer) {
        WASdkLogin.getInstance().unregisterUserObserver(observer);
    }

    @Override
    public void getCid(WACallback<String> callback) {
        //校验游戏信息是否有效
        WASdkProperties sdkProperties = WASdkProperties.getInstance();
        // Unlike most checks here, the error carries an empty string as data rather than null.
        if (!sdkProperties.isGameInfoValid()) {
            if (callback != null) {
                callback.onError(400, "user game info is invalid", "", null);
            }
            return;
        }
        RechargeCenter rs = new RechargeCenter();

        // The user-center request's result goes through CidShortUrlCallback before it reaches the
        // String callback.
        rs.startUserCenterPayment(new CidShortUrlCallback(callback));
    }

    @Override
    public void showCustomerCenter(Activity activity, WAAccountCallbackV2 accountCallback, WACallback<WAResult> deleteAccountCallback, WACallback<WAShortUrlResult> userCenterCallback) {
        // All three callbacks are set on the dialog before show, so they are in place before any
        // user action.
        WACustomerCenterDialog customerCenterDialog = new WACustomerCenterDialog(activity);
        customerCenterDialog.accountCallback = accountCallback;
        customerCenterDialog.deleteAccountCallback = deleteAccountCallback;
        customerCenterDialog.userCenterCallback = userCenterCallback;
        customerCenterDialog.show();
    }

    @Override
    public void openPrivacyAgreementWindow(Activity activity, WACallback<Boolean> callback) {
        Intent intent = new Intent(activity, CNAgreementDialogActivity.class);
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNAgreement.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, (resultCode, data) -> {
            // RESULT_OK (-1) means agreed and RESULT_CANCELED (0) means dismissed. Any other code,
            // for example RESULT_FIRST_USER (1), is reported as a refusal.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    boolean isShowDialog = true;
                    // The Boolean passed on is true unless the extra isNotShowUi is true: with no
                    // data it is true, and with isNotShowUi=true it is false.
                    if (data != null) {
                        isShowDialog = !data.getBooleanExtra("isNotShowUi", false);
                    }
                    if (callback != null) {
                        callback.onSuccess(200, "同意协议", isShowDialog);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    if (callback != null) {
                        callback.onCancel();
                    }
                    break;
                default:
                    if (callback != null) {
                        callback.onError(400, "拒绝协议", null, null);
                    }
                    break;
            }
            return false;
        });
        // The handler was registered just above, before this launch, so the agreement result is
        // routed to it.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isBoundPlatformAccount() {
        WAAccountManager.getInstance();
        // Returns true in every case except one: binding is enabled, the user is logged in with a
        // session, its platform is GUEST, and its bound-account list is null or empty. A guest
        // with no bound accounts gets false.
        if (WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 0) {
            return true;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            return true;
        }
        WALoginSession loginSession = WASdkLogin.getInstance().getLoginSession();
        if (loginSession == null) {
            return true;
        }
        // 只有游客账号需要检查是否绑定了平台账号
        if (!loginSession.getLoginPlatform().equals("GUEST")) {
            return true;
        }
        List<WAAccount> boundAccount = loginSession.getBoundAccount();
        return boundAccount != null && !boundAccount.isEmpty();
    }

    @Override
    public void getUserCenterNoticeData(Activity activity, WACallback<WAShortUrlResult> callback) {
        // The caller's callback is passed directly, with no enable or login check, unlike
        // showUserCenterNoticeUI.
        new RechargeCenter().startUserCenterPayment(callback);
    }

    @Override
    public void showUserCenterNoticeUI(Activity activity, WACallback<WAShortUrlResult> callback) {
        int switchStatus = WASdkOnlineParameter.getInstance().getClientParameter().getUserCenterStatusV2();
        // A userCenterStatusV2 of 0 (code 4059) is checked before login (code -202); in both cases
        // the error result object is also passed as data.
        if (switchStatus == 0) {
            WAShortUrlResult errorInfo = new WAShortUrlResult(4059, "User center close");
            if (callback != null) {
                callback.onError(errorInfo.getCode(), errorInfo.getMessage(), errorInfo, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            WAShortUrlResult errorInfo = new WAShortUrlResult(-202, "Not login yet");
            if (callback != null) {
                callback.onError(errorInfo.getCode(), errorInfo.getMessage(), errorInfo, null);
            }
            return;
        }

        // The dialog is shown at once with its content hidden and its loading view visible.
        // UserCenterNoticeUrlCallback receives the dialog and the caller's callback to handle the
        // request's reply.
        NoticeDialog noticeDialog = new NoticeDialog(activity);
        noticeDialog.callbackHolder = new CallbackHolder(callback);
        noticeDialog.show();
        noticeDialog.contentLayout.setVisibility(View.GONE);
        noticeDialog.loadingView.setVisibility(View.VISIBLE);

        new RechargeCenter().startUserCenterPayment(new UserCenterNoticeUrlCallback(noticeDialog, callback));
    }

    @Override
    public boolean isOpenUserCenter() {
        return WASdkOnlineParameter.getInstance().getClientParameter().getUserCenterStatusV2() != 0;
    }

    @Override
    public void hideFloatingButton() {
        FloatingWebManager.getInstance().hide();
    }

    @Override
    public void requestDeleteAccount(WACallback<WADeleteResult> callback) {
        AccountDeletionHelper.getInstance();
        int isOpenAccountDelete = WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenAccountDelete();
        // Deletion is open only for isOpenAccountDelete 1 or 2, the same test isOpenDeleteAccount
        // uses.
        if (isOpenAccountDelete != 1 && isOpenAccountDelete != 2) {
            if (callback != null) {
                callback.onError(400, "account deletion function is close", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            if (callback != null) {
                callback.onError(400, "user not login", null, null);
            }
            return;
        }
        // The deletion request uses the user id of the current login session.
        AccountDeletionApi.applyAccountDeletion(WASdkLogin.getInstance().getLoginSession().getUserId(), callback);
    }

    @Override
    public void requestDeleteAccountUI(Activity activity, WACallback<WAResult> callback) {
        AccountDeletionHelper.getInstance();
        AccountDeletionHelper.startAccountDeletion(activity, callback);
    }

    @Override
    public void identityCheck(String realName, String cardNum, WACallback<WAResult> callback) {
        AccountDeletionHelper.getInstance();
        AccountDeletionApi.checkIdentity(realName,cardNum,callback);
    }

    @Override
    public void cancelRequestDeleteAccount(String cardNumber, WACallback<WAResult> callback) {
        AccountDeletionHelper.getInstance();
        AccountDeletionHelper.deleteAccount(cardNumber,callback);
    }

    @Override
    public boolean canCheckIdentity() {
        AccountDeletionHelper.getInstance();
        // Both branches only log; the method returns false in every case.
        if (!WASdkProperties.getInstance().isLogin()) {
            LogUtil.d("WASDK_BASE_5.10.0", "可否身份验证:false,未登录");
        } else {
            WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
            LogUtil.d("WASDK_BASE_5.10.0",
                    "可否身份验证:false\nisOpenAccountDelete:"
                    + clientParameter.getIsOpenAccountDelete() + "\nloginRna:" + clientParameter.getLoginRna()
                    + "\nrealNameStatus:" + WASdkLogin.getInstance().getLoginSession().getUserRealNameStatus());
        }
        return false;
    }

    @Override
    public boolean isOpenDeleteAccount() {
        AccountDeletionHelper.getInstance();
        int isOpenAccountDelete = WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenAccountDelete();
        return isOpenAccountDelete == 1 || isOpenAccountDelete == 2;
    }
}
