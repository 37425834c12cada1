/*
 * A single shared login manager built on LoginManagerBase. It holds the login platforms enabled by
 * the backend, reads from the manifest whether the login page may go back, and starts platform
 * logins. On its first initialization it tracks an event, queries login types through a network
 * task with a retry callback, and registers the user observer before the base initialization runs.
 * login refuses to run until initialized. For APPSELF it takes the user id, token and extra info
 * from a JSON config.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAPlatformAccountInfo;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.GameUserIdObserver;
import com.wa.sdk.wa.LoginManagerBase;
import com.wa.sdk.wa.LoginTypeRetryCallback;
import com.wa.sdk.wa.LoginTypeTask;
import com.wa.sdk.wa.user.model.WASdkLoginType;
import com.wa.sdk.wa.user.model.WASdkLoginTypeResult;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WASdk用户登录管理类
 */
public class WASdkLogin extends LoginManagerBase {
    /**
     * AndroidManifest中控制登录页面是否可返回的meta-data
     */
    private static final String META_ENABLE_BACK = "com.wa.sdk.login.ENABLE_BACK";
    /**
     * 支持的登录方式，按平台保存，从网络获取
     */
    private final Map<String, WASdkLoginType> mLoginTypeMap = new LinkedHashMap<>();
    /**
     * 登录页面是否可返回
     */
    private boolean mIsEnableLoginBack = false;
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static WASdkLogin mInstance;

    private WASdkLogin() {
    }

    public static WASdkLogin getInstance() {
        // Locking on the class means only one instance is created even when threads race on the
        // first call.
        synchronized (WASdkLogin.class) {
            if (null == mInstance) {
                mInstance = new WASdkLogin();
            }
        }
        return mInstance;
    }

    public final void updateLoginTypeData(Collection<WASdkLoginType> loginTypes) {
        // A null collection leaves the current map untouched. Otherwise the map is rebuilt in the
        // collection's order. A repeated platform keeps its first position but the later value.
        if (null != loginTypes) {
            mLoginTypeMap.clear();
            for (WASdkLoginType type : loginTypes) {
                mLoginTypeMap.put(type.getPlatform(), type);
            }
        }
    }

    public void clearLoginCache() {
        LogUtil.v("WASDK_BASE_5.10.0", "清除登录方式缓存：" + (mLoginSession != null));
        // This is a no-op when no session exists. Otherwise only the cached last login type is
        // cleared and the current login data stays.
        if (mLoginSession == null) {
            return;
        }
        mLoginSession.resetLastLoginPlatform();
    }

    public Collection<WASdkLoginType> getLoginTypeData() {
        // Returns a live view, so later updates to the login types show through it.
        return mLoginTypeMap.values();
    }

    /**
     * 获取后台配置支持的登录数量
     */
    public int getLoginTypeSize() {
        return mLoginTypeMap.values().size();
    }

    /**
     * 获取第三方的个人信息
     */
    public WAPlatformAccountInfo getPlatformAccountInfo() {
        if (null == mLoginSession) {
            LogUtil.e(Constants.TAG, "getPlatformAccountInfo error: mLoginSession is " + mLoginSession);
            return null;
        }
        return mLoginSession.getPlatformAccountInfo();
    }

    @Override
    public void initialize(Context context) {
        // The retry counter is reset on every call, even when already initialized.
        mRetryQueryTimes = 0;//重置0
        // The event, the login-type query and the observer registration happen only on the first
        // initialization.
        if (!mInitialized) {
            // 上报登录流程事件
            new WAEvent.Builder()
                    .setDefaultEventName("ghw_initiated_login_way")
                    .build().track(context);
            queryLoginType(new LoginTypeRetryCallback(this));
            // 监听用户信息
            registerUserObserver(mUserObserver);

        }
        super.initialize(context);
        // 从AndroidManifest的meta-data读取登录页面是否可返回
        Bundle metaData = WAUtil.getMataDatasFromManifest(context);
        if (null != metaData) {
            mIsEnableLoginBack = metaData.getBoolean(META_ENABLE_BACK, false);
        }
    }

    /**
     * @return 登录页是否可返回
     */
    public boolean isEnableLoginBack() {
        return mIsEnableLoginBack;
    }

    /**
     * 是否开启某登录方式
     *
     * @param platform 【必填】登录平台
     */
    public boolean isLoginPlatformOn(String platform) {
        return mLoginTypeMap.containsKey(platform);
    }

    /**
     * 登录SDK
     *
     * @param activity   【必填】activity对象
     * @param platform   登录平台
     * @param loginCall  【必填】回调
     * @param jsonConfig APPSELF登录时为json：{"appSelfLogin":true,"puserId":"xxx","accessToken":"xxx","extInfo":"xxx"}，其他登录方式直接作为扩展信息
     */
    public void login(final Activity activity, final String platform, final WACallback<WALoginResult> loginCall, final String jsonConfig) {
        if (!mInitialized) {
            LogUtil.e(Constants.TAG, "Sdk uninitialized!");
            if (null != loginCall) {
                loginCall.onError(400, "Sdk uninitialized", null, null);
            }
            return;
        }
        resetContextIfNeeded(activity);

        // For platforms other than APPSELF, the user id and token stay empty and the whole
        // jsonConfig is passed on unchanged as extra info.
        String puserId = "";
        String accessToken = "";
        String extInfo = jsonConfig;

        try {
            if ("APPSELF".equals(platform)) {
                // For APPSELF, malformed JSON throws JSONException, which is reported to the
                // callback as error 400.
                JSONObject json = new JSONObject(jsonConfig);
                json.optBoolean("appSelfLogin", true);
                // optString returns an empty string for a missing key, so absent fields reach
                // loginWA as empty strings.
                puserId = json.optString("puserId");
                accessToken = json.optString("accessToken");
                extInfo = json.optString("extInfo");
            }

            LoginTrack.getInstance().ghwInitiatedPlatformLogin(activity, platform);
            loginWA(platform, puserId, accessToken, loginCall, extInfo);
        } catch (JSONException e) {
            LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
            if (loginCall != null) {
                loginCall.onError(400,
                        "App Self Login Extra Info Parse Error.",
                        null, e);
            }
        }
    }

    /**
     * 获取SDK支持的登录方式
     */
    public void queryLoginType(WACallback<WASdkLoginTypeResult> loginTypeCall) {
        // The query runs on the SDK's network executor, and its result arrives through the given
        // callback.
        new LoginTypeTask(this, loginTypeCall)
                .executeOnExecutor(WAExecutor.getInstance().getExecutorNetwork());
    }

    /**
     * 查询实名认证信息
     */
    public void queryUserCertificationInfo(Activity psActivity, WACallback<WACertificationInfo> callback) {
        // Without a callback nothing is read. The values come from a new session on the activity's
        // login store, with -1 for any age or status not saved.
        if (callback != null) {
            try {
                WALoginSession psLoginSession = new WALoginSession(psActivity);
                WACertificationInfo certificationInfo = new WACertificationInfo();
                certificationInfo.setAge(psLoginSession.getAge());
                certificationInfo.setUserRealNameStatus(psLoginSession.getUserRealNameStatus());
                callback.onSuccess(200, "success", certificationInfo);
            } catch (Exception e) {
                callback.onError(400, "call queryUserCertificationInfo error", null, null);
            }
        }
    }

    /**
     * 用户信息监听
     */
    private final WAUserObserver mUserObserver = new GameUserIdObserver(this);
    /**
     * Set back to 0 at the start of every initialize call.
     */
    public int mRetryQueryTimes;
}
