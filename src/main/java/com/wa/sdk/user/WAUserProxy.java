/*
 * Routes the game's account calls to user components that WAComponentFactory builds from a
 * platform key plus the "USR" module; most calls go to the "WINGA" component. Each public method
 * creates a component and, when the factory returns null, reports an error code to the callback,
 * logs, or returns a default such as false or null; otherwise it delegates, unchanged or through
 * an adapting callback. The V2 entry points wrap their callbacks so results from the older paths
 * are turned into V2 result types. Two static timestamps throttle loginUI and getCid. logout and
 * entryLoginInit fan out to every registered user component instead of one.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackWrapper;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WACPHelper;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountCallbackV2;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WABindResultV2;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WACoinsInfo;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WALoginResultV2;
import com.wa.sdk.user.model.WAPassPlatformInfo;
import com.wa.sdk.user.model.WAPlatformAccountInfo;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.user.model.WAUser;

import java.util.Map;

/**
 * Never instantiated; its only state is the two throttle timestamps below, shared by every caller
 * in the process.
 */
public final class WAUserProxy {
    /**
     * Wall-clock milliseconds of the last loginUI call that was let through. It starts at 0, so
     * the first call is never throttled. Only isLimitLoginCall reads or writes it.
     */
    private static long LastTimeLoginUI;
    /**
     * Wall-clock milliseconds of the last getCid call that was let through. It starts at 0 and
     * only isLimitGetCidCall reads or writes it.
     */
    private static long LastTimeGetCid;

    /**
     * 获取当前的渠道，建议游戏都写上此方法获取渠道，方便其他第三方功能接入
     *
     * @return 当前渠道，未找到时返回空字符串
     */
    public static String getCurrChannel() {
        // Keys are the platform names registered for the "USR" module. The first key that is not
        // one of the three excluded names is returned, so when several channel components exist
        // the result depends on the map's iteration order.
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("USR");
        // An empty map returns "" at once. The manifest lookup below is reached only when the map
        // has entries but every key is WINGA, WECHAT or QQ.
        if (map.isEmpty()) {
            return "";
        } else {
            for (String s : map.keySet()) {
                // wa和微信，qq的初始渠道不返回
                if (!s.equals("WINGA")
                        && !s.equals("WECHAT")
                        && !s.equals("QQ")) {
                    return s;
                }
            }
        }

        // Fallback that reads the com.wa.sdk.CHANNEL_CONFIG_MARK meta-data from the application
        // manifest. For example, a map holding only WINGA and QQ ends up here.
        String channelMark = WAUtil.getMataDataFromManifest(WASdkProperties.getInstance().getApplicationContext(), "com.wa.sdk.CHANNEL_CONFIG_MARK");
        if (!StringUtil.isEmpty(channelMark)) {
            return channelMark;
        }
        return "";
    }

    /**
     * 设置登录流程
     *
     * @param loginFlow 登录流程
     */
    public static void setLoginFlowType(int loginFlow) {
        // Only stores the value on the WASdkProperties singleton; nothing in this class reads it
        // back.
        WASdkProperties.getInstance().setLoginFlowType(loginFlow);
    }

    /**
     * 登录接口
     *
     * @param activity 当前存活的Activity
     * @param platform 平台标记
     * @param callback SDK异步调用返回
     * @param extra    额外参数，平台为 YSDK 或多平台模块时会先进行包装
     */
    @Deprecated
    public static void login(Activity activity, String platform, WACallback<WALoginResult> callback, String extra) {
        // The component is looked up on each call from the caller's platform key. A null result
        // means the factory could not create one for that key, and the callback gets error -102.
        WAIUser user = WAComponentFactory.createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(-102, "Login api not supported for " + platform + " platform : load api failed", null, null);
            }
            return;
        }
        // For keys starting with YSDK, or keys the properties mark as multi-platform modules,
        // extra is rewritten by WAUtil.extraWrapper before delegation. All other platforms receive
        // extra exactly as passed.
        if (platform.startsWith("YSDK") || WASdkProperties.getInstance().isMultiPlatformModule(platform)) {
            extra = WAUtil.extraWrapper(platform, extra);
        }
        user.login(activity, false, callback, extra);
    }

    public static void loginV2(Activity activity, String platform, WACallback<WALoginResultV2> callback, String extra) {
        // Converts the V2 callback into an older WALoginResult callback, so every result reaching
        // the V2 caller is rebuilt as a WALoginResultV2 by getLoginResultCallbackToV2.
        WACallback<WALoginResult> newCallback = getLoginResultCallbackToV2(callback);
        login(activity, platform, newCallback, extra);
    }

    /**
     * 账户登录界面接口，1.5 秒内重复调用会被取消
     *
     * @param activity 当前存活的Activity
     * @param callback callback 回调接口
     */
    @Deprecated
    public static void loginUI(Activity activity, boolean isAutoLogin, WACallback<WALoginResult> callback) {
        // The throttle runs before the component lookup. A call within 1.5 s of the last accepted
        // one gets onCancel, not an error, and does not push the window forward.
        if (isLimitLoginCall()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // UI login always goes through the WINGA component, whatever platform is active.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(-102, "Login api not supported ui login : load api failed", null, null);
            }
            return;
        }
        // Passing false still proceeds; it only shows a debug tip through WACPHelper that suggests
        // true.
        if (!isAutoLogin) {
            WACPHelper.tipsDebug("loginUI 方法 enableCache 当前为: " + isAutoLogin + " , 建议设为 true");
        }
        user.loginUI(activity, isAutoLogin, callback);
    }

    public static void loginUIV2(Activity activity, boolean isAutoLogin, WACallback<WALoginResultV2> callback) {
        // Uses the same adapter as loginV2. Because it calls loginUI, V2 calls share the
        // LastTimeLoginUI throttle with the older entry point.
        WACallback<WALoginResult> newCallback = getLoginResultCallbackToV2(callback);
        loginUI(activity, isAutoLogin, newCallback);
    }

    /**
     * 清除登录缓存
     */
    public static void clearLoginCache() {
        // Quietly does nothing when the WINGA component cannot be created.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            return;
        }
        user.clearLoginCache();
    }

    /**
     * 退出登录接口（所有平台）
     */
    public static void logout() {
        LogUtil.i("WASDK_BASE_5.10.0", "退出登录");

        // Fans out to every registered user component, each built from its own platform and
        // module, so each one the factory can create receives logout. Components it returns null
        // for are skipped.
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent component : map.values()) {
            WAIUser user = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (user != null) {
                user.logout();
            }
        }
    }

    /**
     * 退出登录接口（所有平台，带 Activity 参数）
     */
    public static void logout(Activity activity) {
        // Same fan-out as logout(), but each component receives the Activity overload, and a debug
        // tip is shown first on every call.
        WACPHelper.tipsDebug("logout 调用错误，国外建议使用无参方法 WAUserProxy.logout()");

        LogUtil.i("WASDK_BASE_5.10.0", "退出登录-CN");

        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent component : map.values()) {
            WAIUser user = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (user != null) {
                user.logout(activity);
            }
        }
    }

    /**
     * 绑定账号接口
     *
     * @param activity  当前存活的Activity
     * @param platform  平台标记
     * @param extraData 扩展字段
     * @param callback  SDK异步调用返回
     */
    public static void bindingAccount(Activity activity, String platform, String extraData, WABindCallback callback) {
        // Binding always goes through the WINGA component. The platform argument is passed through
        // unchanged and is not used for the lookup.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA account manager not supported");
            }
            return;
        }
        user.bindingAccount(activity, platform, extraData, callback);
    }

    /**
     * 查询绑定的第三方平台帐号接口
     *
     * @param callback SDK异步调用返回
     */
    public static void queryBoundAccount(WACallback<WAAccountResult> callback) {
        // Always queries through the WINGA component, with true as a fixed first argument.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA account manager not supported");
            }
            return;
        }
        user.queryBoundAccount(true, callback);
    }

    /**
     * 解除绑定接口
     *
     * @param platform  平台标记
     * @param extraData 扩展字段
     * @param callback  SDK异步调用返回
     */
    public static void unBindAccount(String platform, String extraData, WACallback<WAResult> callback) {
        // As with binding, platform is handed on to the WINGA component rather than used to pick a
        // component.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA account manager not supported");
            }
            return;
        }
        user.unBindAccount(platform, extraData, callback);
    }

    /**
     * 换账号接口
     * 实际上和 {@link com.wa.sdk.user.WAUserProxy#login(Activity, String, WACallback, String)} 作用一致
     *
     * @param activity 当前存活的Activity
     * @param platform 平台名称
     * @param callback SDK异步调用返回
     */
    public static void switchAccount(Activity activity, String platform, WACallback<WALoginResult> callback) {
        // Because equals is called on the constant, a null platform falls to the else branch
        // instead of throwing here.
        if ("QIHU360".equals(platform)) {
            // 特例，360 sdk 的换账号调用与其他WA sdk的接口不同，使用 360 的换账号接口
            WAIUser user = WAComponentFactory.createComponent(platform, "USR");
            if (user == null) {
                LogUtil.e("WASDK_BASE_5.10.0", "Login platform " + platform + " not supported!");
                if (callback != null) {
                    callback.onError(-102, "Login platform " + platform + " not supported!", null, null);
                }
                return;
            }
            // Only the QIHU360 component receives switchAccount; every other platform goes through
            // login instead.
            user.switchAccount(activity, callback);
        } else {
            // Other platforms re-run login with extra set to null. The YSDK or multi-platform
            // wrapping in login still applies to that null. The anonymous callback post-processes
            // the outcome.
            login(activity, platform, new WACallback<WALoginResult>() {
                @Override
                public void onSuccess(int responseCode, String message, WALoginResult data) {
                    LogUtil.d("WASDK_BASE_5.10.0", "switch account success: " + data);
                    // After a successful switch, the WINGA floating button is hidden before the
                    // caller hears of success. If the WINGA component is missing, only the hide is
                    // skipped.
                    WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
                    if (user != null) {
                        user.hideFloatingButton();
                    }
                    if (callback != null) {
                        callback.onSuccess(responseCode, message, data);
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        // A cancel from login becomes error -203, so on this path switchAccount
                        // callers never receive onCancel.
                        callback.onError(-203, "Login failed!", null, null);
                    }
                }

                @Override
                public void onError(int code, String message, WALoginResult loginResult, Throwable t) {
                    if (callback != null) {
                        callback.onError(code, message, loginResult, t);
                    }
                }
            }, null);
        }
    }

    /**
     * 创建一个新账号
     *
     * @param callback SDK异步调用返回
     */
    public static void createNewAccount(WACallback<WALoginResult> callback) {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA account manager not supported");
            }
            return;
        }
        // The wrapper is built around the caller's callback and only onSuccess is overridden, so
        // the other outcomes go through WACallbackWrapper's own handling.
        user.createNewAccount(new WACallbackWrapper<WALoginResult>(callback) {
            @Override
            public void onSuccess(int responseCode, String message, WALoginResult data) {
                LogUtil.d("WASDK_BASE_5.10.0", "create account success: " + data);
                // Hides the WINGA floating button before super.onSuccess passes the result on, the
                // same order as in switchAccount.
                WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
                if (user != null) {
                    user.hideFloatingButton();
                }

                super.onSuccess(responseCode, message, data);
            }
        });
    }

    /**
     * 打开账号管理界面接口
     *
     * @param activity 当前存活的Activity
     * @param callback SDK异步调用返回
     */
    @Deprecated
    public static void openAccountManager(Activity activity, WAAccountCallback callback) {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA account manager not supported");
            }
            return;
        }

        user.openAccountManager(activity, callback);
    }

    public static void openAccountManagerV2(Activity activity, WAAccountCallbackV2 callbackV2) {
        // Converts each of the three older account events to its V2 form. Login results become
        // WALoginResultV2 and bind results become WABindResultV2; real-name results pass through
        // unchanged. A null callbackV2 turns every event into a no-op.
        WAAccountCallback oldCallback = new WAAccountCallback() {
            @Override
            public void onLoginAccountChanged(WALoginResult loginResult) {
                if (callbackV2 != null) {
                    callbackV2.onLoginAccountChanged(new WALoginResultV2(loginResult));
                }
            }

            @Override
            public void onBoundAccountChanged(boolean isLogin, WABindResult bindResult) {
                if (callbackV2 != null) {
                    callbackV2.onBoundAccountChanged(isLogin, new WABindResultV2(bindResult));
                }
            }

            @Override
            public void onRealNameAuthChanged(WAResult<WACertificationInfo> result) {
                if (callbackV2 != null) {
                    callbackV2.onRealNameAuthChanged(result);
                }
            }
        };

        // The adapted callback goes through openAccountManager, so the same WINGA lookup and
        // failure logging apply.
        openAccountManager(activity, oldCallback);
    }

    /**
     * 查询是否已绑定过账户
     *
     * @return true 表示已绑定，false 表示未绑定
     */
    public static boolean isBoundPlatformAccount() {
        // A missing WINGA component is reported as not bound.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            return false;
        }
        return user.isBoundPlatformAccount();
    }

    /**
     * 获取已登录账户信息
     *
     * @param activity 当前存活的Activity
     * @param platform 平台
     * @param callback SDK异步调用返回
     */
    public static void getAccountInfo(Activity activity, String platform, WACallback<WAUser> callback) {
        // The platform-keyed lookups report a missing component with code 400 and always log, even
        // when no callback was given.
        WAIUser user = WAComponentFactory.createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not supported!", null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Get account info failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.getAccountInfo(activity, callback);
    }

    /**
     * 查询登录用户的认证状态
     *
     * @param activity 当前存活的Activity
     * @param platform 平台
     * @param callback SDK异步调用返回
     */
    public static void queryLoginUserAuthenticateState(Activity activity, String platform, WACallback<Integer> callback) {
        WAIUser user = WAComponentFactory.createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not supported!", null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Query loginUser authenticate state failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.queryLoginUserAuthenticateState(activity, callback);
    }

    /**
     * 设置游戏自定义浮标中的切换账号回调
     */
    public static void setSuspendWindowChangeAccountListener(Activity activity, String platform, WACallback<WALoginResult> callback) {
        WAIUser user = WAComponentFactory.createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not supported!", null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Set suspend window change account listener failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.setSuspendWindowChangeAccountListener(activity, callback);
    }

    /**
     * 设置登录态失效回调
     *
     * @param platform 平台
     * @param callback SDK异步调用返回
     */
    public static void setSessionInvalidListener(String platform, WACallback<WAResult> callback) {
        WAIUser user = WAComponentFactory.createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not supported!", null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Set session invalid listener failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.setSessionInvalidListener(callback);
    }

    /**
     * 对渠道如需上报提交游戏中玩家角色数据进行封装。
     *
     * @param platform  登录平台标识
     * @param extraData 上报数据
     */
    public static void submitRoleData(String platform, Activity activity, Map<String, Object> extraData) {
        // There is no callback here. A missing platform component is only logged, and the role
        // data is not delivered.
        WAIUser user = WAComponentFactory.createComponent(platform, "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Submit role data failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.submitRoleData(activity, extraData);
    }

    /**
     * 将入口 Intent 交给所有用户模块做登录初始化
     */
    public static void entryLoginInit(Context context, Intent intent) {
        // Same fan-out as logout: every user component the factory can create receives the entry
        // Intent, in the map's iteration order.
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent component : map.values()) {
            WAIUser user = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (user != null) {
                user.entryLoginInit(context, intent);
            }
        }
    }

    /**
     * 查询是否已经开启用户中心功能
     *
     * @return true 为已开启
     */
    public static boolean isOpenUserCenter() {
        // Defaults to false when the WINGA component cannot be created.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy-- WA isOpenUserCenter not supported");
            return false;
        }
        return user.isOpenUserCenter();
    }

    /***
     * 获取用户中心信息
     */
    public static void getUserCenterNotice(Activity activity, WACallback<WAShortUrlResult> callback) {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA get user center Notice not supported");
            return;
        }
        user.getUserCenterNoticeData(activity, callback);
    }

    /**
     * 展示用户中心公告界面
     */
    public static void showUserCenterNoticeUI(Activity activity, WACallback<WAShortUrlResult> callback) {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA show user center ui not supported");
            return;
        }
        user.showUserCenterNoticeUI(activity, callback);
    }

    /**
     * 查询用户实名认证信息
     */
    public static void queryUserCertificationInfo(Activity activity, String platform, WACallback<WACertificationInfo> callback) {
        WAIUser user = WAComponentFactory.createComponent(platform, "USR");
        if (user == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + platform + "\" not supported!", null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Query loginUser authenticate state failed: Platform \"" + platform + "\" not found");
            return;
        }
        user.queryUserCertificationInfo(activity, callback);
    }

    /**
     * 账号中心接口
     *
     * @param activity 当前存活的Activity
     * @param callback SDK异步调用返回
     */
    public static void openAccountCenter(Activity activity, WAAccountCallback callback) {
        // When the component is missing, no callback is invoked; the caller sees only the log
        // line.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA AccountCenter not supported");
            return;
        }
        user.openAccountCenter(activity, callback);
    }

    /**
     * 实名认证管理接口
     */
    public static void openRealNameAuthManager(Activity activity, WACallback<WACertificationInfo> callback) {
        // Same handling as openAccountCenter: a missing component is only logged and the callback
        // is not called.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA RealNameAuth not supported");
            return;
        }
        user.openRealNameAuthManager(activity, callback);
    }

    /**
     * Falls back to false when the WINGA component is missing, like the other boolean checks in
     * this class.
     */
    public static boolean canOpenRealNameAuth(Activity activity) {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA RealNameAuth not supported");
            return false;
        }
        return user.canOpenRealNameAuth(activity);
    }

    /**
     * 账号切换接口
     *
     * @param activity 当前存活的Activity
     * @param callback SDK异步调用返回
     */
    public static void openAccountSwitchManager(Activity activity, WACallback<WALoginResult> callback) {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA AccountSwitch not supported");
            return;
        }
        user.openAccountSwitchManager(activity, callback);
    }

    public static boolean canOpenAccountSwitch() {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA canOpenAccountSwitch not supported");
            return false;
        }
        return user.canOpenAccountSwitch();
    }

    public static boolean canOpenAccountManager() {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA canOpenAccountManager not supported");
            return false;
        }
        return user.canOpenAccountManager();
    }

    /**
     * 如果使用Google的话，需要调用此方法，来完成google在应用内评论功能。
     */
    public static void openReview(Activity activity, WACallback<Boolean> callback) {
        // Review here goes through the component registered under GOOGLE and CORE, not the user
        // component. A missing core yields error 400 with true as the data value.
        WAICore core = WAComponentFactory.createComponent("GOOGLE", "CORE");
        if (core == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA openReview not supported");
            if (callback != null) {
                callback.onError(400, "WA openReview not supported", true, null);
            }
            return;
        }
        core.openReview(activity, callback);
    }

    /**
     * 隐私协议弹窗接口，先初始化组件
     *
     * @param activity 当前存活的Activity
     * @param callback SDK异步调用返回
     */
    public static void openPrivacyAgreementWindow(Activity activity, WACallback<Boolean> callback) {
        // initComponents runs on every call before the lookup, so the lookup sees whatever
        // components that call has set up.
        WASdkProperties.getInstance().initComponents(activity);

        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy--WA openPrivacyAgreementWindow not supported");
            return;
        }
        user.openPrivacyAgreementWindow(activity, callback);
    }


    /**
     * 查看当前版本是否支持应用内评论
     *
     * @return boolean 开关
     */
    public static boolean isOpenGameReview() {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.w("WASDK_BASE_5.10.0", "isOpenGameReview not support, not found wa user module");
            return false;
        }

        // Both conditions must hold. The && short-circuits, so the WINGA component's own flag is
        // read only when GOOGLE CORE is supported.
        return WASdkProperties.getInstance().isComponentSupported("GOOGLE", "CORE") && user.isOpenGameReview();
    }

    /**
     * 调起应用内评论流程
     *
     * @param activity 当前的activity
     */
    public static void openGameReview(Activity activity, WAGameReviewCallback callback) {
        // Checks run in order: first the WINGA user component, then GOOGLE CORE support. Each
        // failure sends error 400 with a message naming what was missing.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.w("WASDK_BASE_5.10.0", "openGameReview not support, not found wa user module");
            if (callback != null) {
                callback.onError(400, "openGameReview not support, not found wa user module");
            }
            return;
        }

        if (!WASdkProperties.getInstance().isComponentSupported("GOOGLE", "CORE")) {
            LogUtil.w("WASDK_BASE_5.10.0", "openGameReview not support, not found google module");
            if (callback != null) {
                callback.onError(400, "openGameReview not support, not found google module");
            }
            return;
        }

        // The review flow itself is run by the WINGA component; the GOOGLE core is only checked
        // for support here, unlike openReview.
        user.openGameReview(activity, callback);
    }

    /**
     * 查询当前渠道是否支持删除账户
     *
     * @return true 支持，false 不支持
     */
    public static boolean isOpenDeleteAccount() {
        // Defaults to false when the WINGA component cannot be created.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy-- WA isOpenDeleteAccount not supported");
            return false;
        }
        return user.isOpenDeleteAccount();
    }

    /**
     * 展示删除用户帐号弹窗
     */
    public static void requestDeleteAccountUI(Activity activity, WACallback<WAResult> callback) {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy-- WA requestDeleteAccountUI not supported");
            return;
        }
        user.requestDeleteAccountUI(activity, callback);
    }

    /**
     * 申请删除帐号接口
     */
    public static void requestDeleteAccount(WACallback<WADeleteResult> callback) {
        // The delete-account calls invoke no callback when the component is missing; only the log
        // line is written.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy-- WA requestDeleteAccount not supported");
            return;
        }
        user.requestDeleteAccount(callback);
    }

    /**
     * 撤销删除帐号申请接口
     *
     * @param loginToken 登陆返回的token
     */
    public static void cancelRequestDeleteAccount(String loginToken, WACallback<WAResult> callback) {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy-- WA cancelRequestDeleteAccount not supported");
            return;
        }
        user.cancelRequestDeleteAccount(loginToken, callback);
    }

    /**
     * 客服中心
     *
     * @param activity 当前界面 @Activity
     * @param callback 登出、切换账号回调
     */
    public static void showCustomerCenter(Activity activity, WAAccountCallbackV2 callback, WACallback<WAResult> callback2) {
        // From here on most WINGA calls use waUser(null). That helper logs a missing component,
        // but with null passed no callback is told.
        WAIUser user = waUser(null);
        if (user != null) {
            user.showCustomerCenter(activity, callback, callback2, null);
        }
    }

    /**
     * 判断是否支持实名认证
     *
     * @return 渠道实名认证配置开启的情况
     */
    public static boolean canCheckIdentity() {
        // Defaults to false when the WINGA component is missing.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy-- WA canCheckIdentity not supported");
            return false;
        }
        return user.canCheckIdentity();
    }

    /**
     * 实名认证接口
     *
     * @param name     @String 姓名
     * @param idNumber @String 身份证号码
     * @param callback @WACallback<WAResult>
     */
    public static void identityCheck(String name, String idNumber, WACallback<WAResult> callback) {
        // name and idNumber are handed to the WINGA component unchanged; this layer does no
        // validation of them.
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "WAUserProxy-- WA identityCheck not supported");
            return;
        }
        user.identityCheck(name, idNumber, callback);
    }

    /**
     * 获取平台账号信息 [WA 用户]
     *
     * @return WAPlatformAccountInfo
     */
    public static WAPlatformAccountInfo getPlatformAccountInfo() {
        // Returns null when the WINGA component is missing, so callers must handle a null info.
        WAIUser user = waUser(null);
        if (user == null) {
            return null;
        }
        return user.getPlatformAccountInfo();
    }

    /**
     * 展示免密登录操作弹窗
     *
     * @param activity Activity
     * @param callback WACallback<Void>
     */
    public static void showPassUserGuide(Activity activity, WACallback<Void> callback) {
        WAIUser user = waUser(null);
        if (user != null) {
            user.showPassUserGuide(activity, callback);
        }
    }

    /**
     * 获取平台免密登录信息 [WA 用户]
     *
     * @param callback @WACallback<WAPassPlatformInfo>
     */
    public static void getPassInfo(WACallback<WAPassPlatformInfo> callback) {
        WAIUser user = waUser(null);
        if (user != null) {
            user.getPassInfo(callback);
        }
    }

    /**
     * 展示 Coins 引导弹窗
     *
     * @param context  Context
     * @param callback @WACallback<Void>
     */
    public static void showCoinsGuide(Context context, WACallback<Void> callback) {
        WAIUser user = waUser(null);
        if (user != null) {
            user.showCoinsGuide(context, callback);
        }
    }

    /**
     * 获取用户 Coins 信息 [WA 用户]
     *
     * @param callback @WACallback<WACoinsInfo>
     */
    public static void getCoinsInfo(WACallback<WACoinsInfo> callback) {
        WAIUser user = waUser(null);
        if (user != null) {
            user.getCoinsInfo(callback);
        }
    }

    /**
     * Coins 变更监听
     *
     * @param callback @WACallback<WACoinsInfo>
     */
    public static void listenCoinsChange(WACallback<WACoinsInfo> callback) {
        WAIUser user = waUser(null);
        if (user != null) {
            user.listenCoinsChange(callback);
        }
    }

    /**
     * 获取CID，2 秒内重复调用会被取消
     */
    public static void getCid(WACallback<String> callback) {
        // Throttled with a 2 s window kept in LastTimeGetCid. Rejected calls get onCancel and do
        // not reset the window.
        if (isLimitGetCidCall()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // Runs only after the throttle accepted the call, so even a call that finds no component
        // has already moved the window forward.
        WAIUser user = waUser(null);
        if (user != null) {
            user.getCid(callback);
        }
    }

    /**
     * The pass checks default to false when the component is missing.
     */
    public static boolean isOpenPass() {
        WAIUser user = waUser(null);
        if (user != null) {
            return user.isOpenPass();
        }
        return false;
    }

    public static boolean isOpenPassUI() {
        WAIUser user = waUser(null);
        if (user != null) {
            return user.isOpenPassUI();
        }
        return false;
    }

    public static void showPassUI(Activity activity, WACallback<Void> callback) {
        WAIUser user = waUser(null);
        if (user != null) {
            user.showPassUI(activity, callback);
        }
    }

    /*
     * =============================== curr private func =================================
     */

    private static WACallback<WALoginResult> getLoginResultCallbackToV2(final WACallback<WALoginResultV2> callbackV2) {
        // Forwards each outcome, wrapping the older result in a new WALoginResultV2, error payload
        // included. A null callbackV2 makes the adapter a no-op.
        return new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int responseCode, String message, WALoginResult data) {
                if (callbackV2 != null) {
                    callbackV2.onSuccess(responseCode, message, new WALoginResultV2(data));
                }
            }

            @Override
            public void onCancel() {
                if (callbackV2 != null) {
                    callbackV2.onCancel();
                }
            }

            @Override
            public void onError(int errorCode, String message, WALoginResult data, Throwable t) {
                if (callbackV2 != null) {
                    callbackV2.onError(errorCode, message, new WALoginResultV2(data), t);
                }
            }
        };
    }

    /**
     * The type parameter only allows a callback of any result type to be passed for the error
     * report.
     */
    private static <T> WAIUser waUser(WACallback<T> callback) {
        WAIUser user = WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            // The method name comes from a fixed index into the current thread's stack trace, so
            // the name reported depends on how many frames sit above this one.
            String errorMsg = "Not Support USER module in CHANNEL_WA, Call by method:" + Thread.currentThread().getStackTrace()[3].getMethodName();
            LogUtil.e("WASDK_BASE_5.10.0", errorMsg);
            if (callback != null) {
                callback.onError(400, errorMsg, null, null);
            }
        }
        // Returns null on failure; each caller tests it and decides what to do.
        return user;
    }

    private static boolean isLimitLoginCall() {
        long now = System.currentTimeMillis();
        // The comparison is strict: a gap of exactly 1500 passes. Example: accepted at t=10000 ms,
        // a call at 11000 (gap 1000) is limited, and one at 11600 (gap 1600) passes and moves the
        // mark. Because limited calls leave the mark alone, retries every 1000 ms succeed on every
        // second attempt.
        boolean limit = now - LastTimeLoginUI < 1500;
        if (limit) {
            LogUtil.w("WASDK_BASE_5.10.0", "limit call login ui, please wait 1.5 second." + "   current:" + now + ", last:" + LastTimeLoginUI + ", duration:" + (now - LastTimeLoginUI));
        } else {
            // Only accepted calls update the mark, so the window is measured from the last call
            // that got through.
            LastTimeLoginUI = now;
        }
        return limit;
    }

    private static boolean isLimitGetCidCall() {
        long now = System.currentTimeMillis();
        // Same scheme with a 2000 ms window. After an accepted call at t, anything before t+2000
        // is refused, and a call at exactly t+2000 passes because the comparison is strict.
        boolean limit = now - LastTimeGetCid < 2000;
        if (limit) {
            LogUtil.w("WASDK_BASE_5.10.0", "limit call get cid, please wait 2 second." + "   current:" + now + ", last:" + LastTimeGetCid + ", duration:" + (now - LastTimeGetCid));
        } else {
            LastTimeGetCid = now;
        }
        return limit;
    }

}
