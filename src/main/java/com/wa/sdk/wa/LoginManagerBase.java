/*
 * Holds the login state shared by its subclasses: the login session, a weak reference to the
 * application context, the user observable and the login task in flight. initialize must run
 * first. Until it does, loginWA with a platform and refreshToken report error 400, and
 * doAfterLoginSuccess would dereference a null session. The loginWA variants start a LoginTask.
 * doAfterLoginSuccess handles the steps that follow a successful login: tracking, pending payment
 * reports, observer notice, login-day counting and waiting ROI events.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.text.TextUtils;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObservable;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class LoginManagerBase {
    /**
     * Set once by initialize; later calls only repair the context reference.
     */
    protected boolean mInitialized = false;
    protected WALoginSession mLoginSession;
    /**
     * The application context is held weakly. Steps that need it are skipped once it has been
     * collected.
     */
    protected WeakReference<Context> mContextWeakRef;
    final WAUserObservable mUserObservable = new WAUserObservable();
    /**
     * Only the most recently started task is kept, so cancelTask can stop just that one.
     */
    protected LoginTask mLoginTask;

    static final String FIELD_PLATFORM = "platform";
    static final String FIELD_USER_ID = "userId";
    static final String FIELD_PLATFORM_USER_ID = "puserId";
    static final String FIELD_TOKEN = "token";

    /**
     * Cancels only a task that is still live, and clears the reference in every case, so a second
     * call does nothing.
     */
    public void cancelTask() {
        if (null != mLoginTask && !mLoginTask.isCancelled()) {
            mLoginTask.cancelLogin();
        }
        mLoginTask = null;
    }

    public WALoginSession getLoginSession() {
        return mLoginSession;
    }

    public WAUserObservable getUserObservable() {
        return mUserObservable;
    }

    /**
     * On a repeat call the session is not rebuilt. Only a lost context reference is replaced. The
     * session itself is built from the passed context, not the application context.
     */
    public void initialize(Context context) {
        if (mInitialized) {
            resetContextIfNeeded(context);
            return;
        }
        mContextWeakRef = new WeakReference<>(context.getApplicationContext());
        mLoginSession = new WALoginSession(context);
        mInitialized = true;
    }

    /**
     * Same as the full variant, with an empty icon.
     */
    public void loginWA(String loginPlatform, String platformUserId, String userToken, WACallback<WALoginResult> callback, String loginUserName) {
        loginWA(loginPlatform, platformUserId, userToken, callback, loginUserName, "");
    }

    public void loginWA(String loginPlatform, String platformUserId, String userToken, WACallback<WALoginResult> callback, String loginUserName, String loginUserIcon) {
        if (mLoginSession == null) {
            if (callback != null) {
                callback.onError(400, "LoginSession is null, please do sdk initialize.", null, null);
            }
            return;
        }
        String userId;
        String token;
        // Stored credentials are reused only for the same platform. For example, a session saved
        // for "GUEST" and a login with "FACEBOOK" resets the stored WA data and sends empty userId
        // and token. loginPlatform must not be null, since equals is called on it.
        if (loginPlatform.equals(mLoginSession.getLoginPlatform())) {
            userId = mLoginSession.getUserId();
            token = mLoginSession.getToken();
        } else {
            mLoginSession.resetWALoginData();
            userId = "";
            token = "";
        }
        mLoginTask = new LoginTask(this, callback);
        // The task gets seven strings in this order: userId, token, platform, platformUserId,
        // userToken, userName, icon. Null or empty platform ids and tokens become "".
        mLoginTask.execute(userId, token, loginPlatform,
                StringUtil.isEmpty(platformUserId) ? "" : platformUserId,
                StringUtil.isEmpty(userToken) ? "" : userToken,
                loginUserName, loginUserIcon);
    }

    /**
     * This variant skips the session check and sends six strings in a different order: userId,
     * token, platform, userName, icon, firoToken. A new call replaces mLoginTask without
     * cancelling the previous task.
     */
    public void loginWA(String userId, String token, String platform, String userName, String useIcon, WACallback<WALoginResult> callback, String firoToken) {
        mLoginTask = new LoginTask(this, callback);
        mLoginTask.execute(userId, token, platform,
                StringUtil.isEmpty(userName) ? "" : userName,
                StringUtil.isEmpty(useIcon) ? "" : useIcon, firoToken);
    }

    /**
     * The global properties are logged out first, then the session is reset, and observers are
     * told last, so they see the state after logout.
     */
    public void logout() {
        WASdkProperties.getInstance().logout();
        if (mLoginSession != null) {
            mLoginSession.reset();
        }
        mUserObservable.notifyLogout();
    }

    /**
     * Registering the same observer twice has no effect.
     */
    public void registerUserObserver(WAUserObserver o) {
        if (!mUserObservable.containsObserver(o)) {
            mUserObservable.registerObserver(o);
        }
    }

    public void resetContextIfNeeded(Context context) {
        if (mContextWeakRef == null || mContextWeakRef.get() == null) {
            mContextWeakRef = new WeakReference<>(context.getApplicationContext());
        }
    }

    public void unregisterAllUserObserver() {
        mUserObservable.unregisterAll();
    }

    public void unregisterUserObserver(WAUserObserver o) {
        if (mUserObservable.containsObserver(o)) {
            mUserObservable.unregisterObserver(o);
        }
    }

    /**
     * Refreshes with the userId and token stored in the session, and the result goes straight to
     * callback.
     */
    public void refreshToken(WACallback<WALoginResult> callback) {
        if (mLoginSession == null) {
            if (callback != null) {
                callback.onError(400, "SDK uninitialized error.", null, null);
            }
            return;
        }
        String userId = mLoginSession.getUserId();
        String token = mLoginSession.getToken();

        new RefreshTokenTask(this, callback).execute(userId, token);
    }

    /**
     * Returns true only for error 4014, even when the session is missing and originCallback
     * instead gets error 400. The RefreshTokenCallback receives remainderTask and originCallback.
     * For example, errorCode 500 returns false and does nothing, so the caller must handle that
     * error itself.
     */
    public <T> boolean refreshToken(int errorCode, WACallback<T> originCallback, Runnable remainderTask) {
        boolean done = false;
        // 4014: login token expired
        if (4014 == errorCode) {
            if (mLoginSession == null) {
                if (originCallback != null) {
                    originCallback.onError(400, "SDK uninitialized error.", null, null);
                }
            } else {
                String userId = mLoginSession.getUserId();
                String token = mLoginSession.getToken();
                new RefreshTokenTask(this, new RefreshTokenCallback(remainderTask, originCallback)).execute(userId, token);
            }
            done = true;
        }
        return done;
    }

    /**
     * The context-bound steps run only while the weak context is alive. Observer notice, login-day
     * counting and sending waiting ROI events run in every case. mLoginSession must be non-null
     * here.
     */
    public void doAfterLoginSuccess(String platform, String puserId, String loginType, WALoginResult loginResult) {
        LogUtil.i(Constants.TAG, "登录成功. platform=" + platform + ", userId=" + loginResult.getUserId() + ", message=" + loginType + ", puid=" + loginResult.getPlatformUserId());
        Context context = null;
        if (null != mContextWeakRef) {
            context = mContextWeakRef.get();
        }
        if (null != context) {
            // 登录Event
            if ("GUEST".equals(platform)) {
                // Guests have no platform user id, so the client id is used. Other platforms with
                // an empty id report "_unknown".
                puserId = WASdkProperties.getInstance().getClientId();
            } else {
                if (TextUtils.isEmpty(puserId)) {
                    puserId = "_unknown";
                }
            }
            Map<String, Object> values = new HashMap<>();
            values.put("loginPlatform", platform);
            values.put("puserId", puserId);
            new WAEvent.Builder()
                    .setDefaultEventName("ghw_login")
                    .setDefaultEventValues(values).build()
                    .track(context);

            // The report manager is initialised with the context before pending orders are
            // reported.
            PaymentReportManager.getInstance().init(context);
            PaymentReportManager.getInstance().reportPendingOrders();
        }
        // Observers are reached through the WASdkLogin singleton's observable, not through this
        // instance's mUserObservable.
        WAUserObservable userObservable = WASdkLogin.getInstance().getUserObservable();
        if (null != userObservable) {
            // Code 200 is used, and loginType is passed in the message position.
            userObservable.notifyLoginResult(200, loginType, loginResult);
        }
        mLoginSession.countLoginDays();
        new RoiEventSender().sendWaitingEvents();
    }
}
