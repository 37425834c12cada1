package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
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

import java.util.List;
import java.util.Map;

/**
 * WING - User interface
 * <p>
 * 该接口定义了账号相关的操作
 */
public abstract class WAIUser {

    /**
     * 初始化 User 模块
     */
    public abstract void initialize(Context context);

    /**
     * 获取 Observer
     */
    public WAUserObservable getUserObserver() {
        // The default has no observable, so callers must handle null. registerUserObserver and
        // unregisterUserObserver do nothing unless a subclass overrides them.
        return null;
    }

    /**
     * 注册一个 WAUserObserver
     */
    public void registerUserObserver(WAUserObserver observer) {
    }

    /**
     * 注销一个 WAUserObserver
     */
    public void unregisterUserObserver(WAUserObserver observer) {
    }

    /**
     * 拉起账号中心
     */
    public void openAccountCenter(Activity activity, WAAccountCallback callback) {
    }

    /**
     * 登录接口
     * /自动登录的认证在初始化过程中完成
     *
     * @param activity
     * @param isAuto   是否是自动登录
     * @param callback
     */
    public abstract void login(Activity activity, boolean isAuto, WACallback<WALoginResult> callback, String reserve);

    /**
     * 登录 UI，拉起平台登录框, 创建新账号按钮等，可参数注册新账号接口
     *
     * @param activity
     * @param isAuto   是否是自动登录
     * @param callback
     */
    public void loginUI(Activity activity, boolean isAuto, WACallback<WALoginResult> callback) {
    }

    /**
     * 登录核心接口
     *
     * @param userId
     * @param sessionId
     * @param callback
     * @param reserve
     */
    public void loginWA(String userId, String sessionId, String platformName, WACallback<WALoginResult> callback, String reserve) {
    }

    /**
     * xx平台成功登录后调用Wing的登录接口
     *
     * @param userId
     * @param sessionId
     * @param platformName
     * @param signType
     * @param signature
     * @param callback
     * @param reserve
     */
    public void loginWA(String userId, String sessionId, String platformName, String signType, String signature, WACallback<WALoginResult> callback, String reserve) {
    }

    /**
     * 仅限账号管理器用
     * WING - 登录直接拉起某一个平台
     *
     * @param userId            用户自己的 Wing 账号 ID
     * @param sessionId         用户自己的 Wing 账号 Token
     * @param platformName      需要拉起的第三方平台名
     * @param callback
     * @param reserve
     * @param platformSessionId 平台的 Session ID
     */
    public void loginWA(String userId, String sessionId, String platformName, WACallback<WALoginResult> callback, String reserve, String platformSessionId) {
    }

    /**
     * 登出
     */
    public abstract void logout();

    /**
     * 登出接口
     * 这里的 Logout 是要登出当前平台 平台用自己的登出 Wing 封装类一起登出
     */
    public void logout(Activity activity) {
    }

    /**
     * 创建一个新账号
     *
     * @param callback
     */
    public void createNewAccount(WACallback<WALoginResult> callback) {
    }

    /**
     * 绑定一个平台账号
     */
    public void bindingAccount(Activity activity, String platformName, String token, WABindCallback callback) {
    }

    /**
     * 解绑一个平台账号
     */
    public void unBindAccount(String platformName, String token, WACallback<WAResult> callback) {
    }

    /**
     * 获取当前用户的平台账号信息
     */
    public WAPlatformAccountInfo getPlatformAccountInfo() {
        // Returns null when not overridden, so callers cannot assume platform account info exists.
        return null;
    }

    /**
     * 查询账号绑定情况
     */
    public void queryBoundAccount(boolean useCache, WACallback<WAAccountResult> callback) {
    }

    /**
     * 初始化入口
     *
     * @param context 用于渠道 SDK 初始化
     * @param intent  渠道可能需要 Wing 将 Intent 传递过来
     */
    public void entryLoginInit(Context context, Intent intent) {
    }

    /*
     * 登录认证(真实姓名)相关
     * */

    /**
     * 获取用户登录认证信息
     */
    public void queryUserCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback) {
    }

    /**
     * 是否可以拉起登录认证界面
     */
    public boolean canOpenRealNameAuth(Activity activity) {
        // The default reports no real-name authentication UI. openRealNameAuthManager below does
        // nothing and never calls its callback unless overridden, so check this first.
        return false;
    }

    /**
     * 拉起登录认证界面（一些渠道可能不支持）
     */
    public void openRealNameAuthManager(Activity activity, WACallback<WACertificationInfo> callback) {
    }

    /**
     * 设置一个登录状态失效的监听器
     *
     * @param wDialogCallback
     */
    public void setSessionInvalidListener(WACallback<WAResult> wDialogCallback) {
    }

    // PASS related

    /**
     * PASS功能是否开启
     */
    public boolean isOpenPass() {
        // PASS is off by default. The PASS methods below are empty and never call their callbacks
        // unless a subclass supplies them.
        return false;
    }

    /**
     * pass ps 是否绑定了平台账号，true表示绑定了
     */
    public boolean isBoundPlatformAccount() {
        // Unlike the other flags in this class, this default is true. Without an override, the
        // user is treated as already bound to a platform account.
        return true;
    }

    /**
     * PASS功能的UI是否开启
     */
    public boolean isOpenPassUI() {
        // PASS UI is off by default. This flag is separate from isOpenPass, and a subclass may
        // override either one.
        return false;
    }

    /**
     * 展示PASS管理页面
     */
    public void showPassUI(Activity activity, WACallback<Void> callback) {
    }

    /**
     * 展示PASS用户指引页面
     */
    public void showPassUserGuide(Activity activity, WACallback<Void> callback) {
    }

    /**
     * 获取Pass Info
     */
    public void getPassInfo(WACallback<WAPassPlatformInfo> callback) {
    }

    /**
     * 隐藏PASS悬浮球
     */
    public void hideFloatingButton() {
    }

    /**
     * 一些清除缓存的操作
     */
    public void clearLoginCache() {
    }

    // Others API

    /**
     * 是否支持账号安全界面
     */
    public boolean canOpenAccountManager() {
        // Gate openAccountManager on this. By default that method does nothing and never calls its
        // callback.
        return false;
    }

    /**
     * 打开账号管理界面，显示绑定信息以及注销账号按钮
     */
    public void openAccountManager(Activity activity, WAAccountCallback callback) {
    }

    /**
     * 国内账号管理界面
     */
    public void openCNAccountManager(Activity activity, WAAccountCallback callback) {
    }

    /**
     * 是否支持账号切换登录界面
     */
    public boolean canOpenAccountSwitch() {
        // Gate openAccountSwitchManager on this. By default it does nothing and never calls its
        // callback.
        return false;
    }

    /**
     * 打开账号切换界面
     */
    public void openAccountSwitchManager(Activity activity, WACallback<WALoginResult> callback) {
    }

    /**
     * 游戏内实名认证开关
     *
     * @return
     */
    public boolean canCheckIdentity() {
        // Off by default. Without an override, identityCheck never calls its callback, so callers
        // should test this before calling it.
        return false;
    }

    /**
     * 游戏内实名认证
     *
     * @param name
     * @param cardNum
     * @param callback
     */
    public void identityCheck(String name, String cardNum, WACallback<WAResult> callback) {
    }

    /**
     * 处理 Activity 返回结果
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 切换按钮
     */
    public void switchAccount(Activity activity, WACallback<WALoginResult> callback) {
    }

    /**
     * 视窗切换用户按钮回调
     */
    public void setSuspendWindowChangeAccountListener(Activity activity, WACallback<WALoginResult> wDialogCallback) {
    }

    /**
     * Does nothing by default and never calls the callback. A subclass must supply the lookup.
     */
    public void getAccountInfo(Activity activity, WACallback<WAUser> callback) {
    }

    /**
     * 是否支持账号注销
     *
     * @return
     */
    public boolean isOpenDeleteAccount() {
        // Account deletion is off by default. requestDeleteAccount, cancelRequestDeleteAccount and
        // requestDeleteAccountUI are all no-ops here.
        return false;
    }

    /**
     * 请求注销账号
     *
     * @param callback
     */
    public void requestDeleteAccount(WACallback<WADeleteResult> callback) {
    }

    /**
     * 取消注销账号
     *
     * @param waAuToken
     * @param callback
     */
    public void cancelRequestDeleteAccount(String waAuToken, WACallback<WAResult> callback) {
    }

    /**
     * 拉起注销界面，分别是WEB页和html
     *
     * @param activity
     * @param callback
     */
    public void requestDeleteAccountUI(Activity activity, WACallback<WAResult> callback) {
    }

    /*
     * 游戏评论相关
     * */

    /**
     * 游戏评论显示按钮，用于运营分析
     *
     * @return
     */
    public boolean isOpenGameReview() {
        // Off by default. openGameReview does nothing and never calls its callback unless
        // overridden.
        return false;
    }

    /**
     * 打开游戏评论
     *
     * @param activity
     * @param callback
     */
    public void openGameReview(Activity activity, WAGameReviewCallback callback) {
    }

    /**
     * 打开客户中心
     *
     * @param activity
     * @param callback
     */
    public void showCustomerCenter(Activity activity, WAAccountCallbackV2 callback, WACallback<WAResult> loginInvalidUrlCallback, WACallback<WAShortUrlResult> noticeCallback) {
        //do nothing
    }

    /**
     * 拉取公告信息
     *
     * @param activity
     * @param callback
     */
    public void getUserCenterNoticeData(Activity activity, WACallback<WAShortUrlResult> callback) {
        //do nothing
    }

    /**
     * 展示公告界面
     *
     * @param activity
     * @param callback
     */
    public void showUserCenterNoticeUI(Activity activity, WACallback<WAShortUrlResult> callback) {
        //do nothing
    }

    /**
     * 是否开启用户中心
     *
     * @return
     */
    public boolean isOpenUserCenter() {
        // Off by default. showCustomerCenter and the notice methods above do nothing and call none
        // of their callbacks.
        return false;
    }

    /**
     * 获取 Cid
     */
    public void getCid(WACallback<String> callback) {
    }

    /**
     * 监听虚拟币更新数量
     */
    public void listenCoinsChange(final WACallback<WACoinsInfo> callback) {
    }

    /**
     * 获取虚拟币数量
     */
    public void getCoinsInfo(final WACallback<WACoinsInfo> callback) {
    }

    /**
     * 联运入口
     */
    public List<WAUser> queryWAUserIdAndWaite(String userId, List<WAUser> list) {
        // Returns null rather than the given list when not overridden, so callers must not expect
        // the input list back.
        return null;
    }

    /**
     * 联运渠道提交角色数据,用于埋点
     */
    public void submitRoleData(Activity activity, Map<String,Object> data) {
    }

    /**
     * 引导界面状态监听
     */
    public void openPrivacyAgreementWindow(Activity activity, WACallback<Boolean> callback) {
    }

    /**
     * 查询登录用户认证状态
     */
    public void queryLoginUserAuthenticateState(Activity activity, WACallback<Integer> callback) {
    }

    /**
     * 打开虚拟币指引界面
     */
    public void showCoinsGuide(Context context, final WACallback<Void> callback) {
    }
}
