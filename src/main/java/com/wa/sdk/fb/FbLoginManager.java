/*
 * Runs Facebook Login for the SDK through one lazily created manager. initialize starts the
 * Facebook SDK if needed, registers a single callback with the Facebook LoginManager, and has
 * WACallbackManager pass results for the login request code to the Facebook CallbackManager. login
 * either reuses a valid current access token or stores the caller as the pending login and opens
 * the Facebook login screen; the callback takes and clears that pending login and finishes through
 * onLoggedIn. Silent logins give the Facebook token to the caller, while the others are tracked
 * and passed to the WINGA user component's loginWA.
 */
package com.wa.sdk.fb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook Login behind the FACEBOOK user component. The login screen's result comes back
 * through WACallbackManager, so the host must pass its activity results to
 * WACommonProxy.onActivityResult.
 */
public class FbLoginManager {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * manager.
     */
    private static volatile FbLoginManager instance;

    /**
     * Non-null once initialize has run; it also serves as the flag that makes initialize run once.
     */
    private CallbackManager callbackManager;

    /**
     * The caller of the login in progress; a new login replaces it.
     */
    private PendingLogin pendingLogin;

    public static FbLoginManager getInstance() {
        if (instance == null) {
            // Checked again inside the lock because another thread may have created the instance
            // while this one waited.
            synchronized (FbLoginManager.class) {
                if (instance == null) {
                    instance = new FbLoginManager();
                }
            }
        }
        return instance;
    }

    private FbLoginManager() {
    }

    /**
     * Makes sure the Facebook SDK is up and routes the login screen's result to it. Only the first
     * call does anything.
     */
    public synchronized void initialize(Context context) {
        if (callbackManager != null) {
            return;
        }
        // Starts the Facebook SDK only when the host has not, and with the application context.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered once for the process, so each outcome is matched to its
        // caller through pendingLogin rather than through a callback per login.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Taking and clearing the pending login under the lock delivers each result at
                // most once; a result with no pending login, for example after logout, is dropped.
                PendingLogin login = takePendingLogin();
                if (login != null) {
                    onLoggedIn(login, loginResult.getAccessToken());
                }
            }

            @Override
            public void onCancel() {
                PendingLogin login = takePendingLogin();
                LogUtil.d(FbLogTags.logTag, "FbLogin", "facebook login canceled.");
                if (login == null) {
                    return;
                }
                if (!login.silent) {
                    // Non-silent logins track a cancel as result code -100 and an error as -1.
                    LoginTrack.getInstance().ghwPostThirdPartyLogin(login.activity, "FACEBOOK", "-100");
                }
                if (login.callback != null) {
                    login.callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                PendingLogin login = takePendingLogin();
                LogUtil.e(FbLogTags.logTag, "FbLogin", "facebook login failed: " + LogUtil.getStackTrace(error));
                if (login == null) {
                    return;
                }
                if (!login.silent) {
                    LoginTrack.getInstance().ghwPostThirdPartyLogin(login.activity, "FACEBOOK", "-1", "login failure:" + error);
                }
                if (login.callback != null) {
                    // Errors reach the caller as code 400 with the Facebook exception attached.
                    login.callback.onError(400, "facebook login failed: " + error.getMessage(), null, error);
                }
            }
        });
        // The Facebook SDK's login request code; activity results with this code are forwarded to
        // callbackManager, which then fires the callback registered above.
        final int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(requestCode,
                (resultCode, data) -> callbackManager.onActivityResult(requestCode, resultCode, data));
    }

    /**
     * Logs in to Facebook, reusing a still valid access token. As with Google, a silent login
     * hands the Facebook result to the callback; any other logs the account in to the WA server.
     *
     * @param extra passed on to the WA server login
     */
    public void login(Activity activity, boolean silent, WACallback<WALoginResult> callback, String extra) {
        if (activity == null) {
            // A null activity fails at once with 400, before the Facebook SDK is touched.
            CallbackUtils.sendError(callback, 400, "activity is null");
            return;
        }
        // Returns at once after the first call, so calling it on every login costs only a check.
        initialize(activity);
        if (!silent) {
            LoginTrack.getInstance().ghwInitiatedPlatformLogin(activity, "FACEBOOK");
        }
        PendingLogin login = new PendingLogin(activity, silent, callback, extra);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A still valid token skips the login screen and finishes at once, without setting
        // pendingLogin.
        if (accessToken != null && !accessToken.isExpired()) {
            onLoggedIn(login, accessToken);
            return;
        }
        synchronized (this) {
            // Stored before the login screen opens so the callback can find the caller; if a
            // second login starts before the first result, the first caller is never called back.
            pendingLogin = login;
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions(activity));
    }

    /**
     * The logged-in Facebook account: its id, and its name and picture once Facebook has loaded
     * the profile. Error 400 when no one is logged in.
     */
    public void getAccountInfo(Activity activity, WACallback<WAUser> callback) {
        if (callback == null) {
            return;
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token counts as not logged in, as it does in login.
        if (accessToken == null || accessToken.isExpired()) {
            callback.onError(400, "Facebook account not logged in", null, null);
            return;
        }
        WAUser user = new WAUser();
        user.setId(accessToken.getUserId());
        user.setPlatform("FACEBOOK");
        Profile profile = Profile.getCurrentProfile();
        // The cached profile is used only when it belongs to the token's user; otherwise name and
        // picture are empty text, not null.
        if (profile != null && accessToken.getUserId().equals(profile.getId())) {
            user.setName(profile.getName());
            // Asks for a 200 by 200 pixel picture; a null URI becomes empty text.
            Uri picture = profile.getProfilePictureUri(200, 200);
            user.setPicture(picture == null ? "" : picture.toString());
        } else {
            user.setName("");
            user.setPicture("");
        }
        callback.onSuccess(200, "Get facebook account info success", user);
    }

    public void logout() {
        synchronized (this) {
            // Dropping the pending login first means a result still coming back from the login
            // screen reaches no caller.
            pendingLogin = null;
        }
        LoginManager.getInstance().logOut();
    }

    private synchronized PendingLogin takePendingLogin() {
        PendingLogin login = pendingLogin;
        pendingLogin = null;
        return login;
    }

    private void onLoggedIn(PendingLogin login, AccessToken accessToken) {
        LogUtil.d(FbLogTags.logTag, "FbLogin", "facebook login success, user: " + accessToken.getUserId());
        // The silent path returns a code 200 WALoginResult with platform FACEBOOK and the Facebook
        // user id and token; nothing is tracked and the WA server is not contacted.
        if (login.silent) {
            if (login.callback != null) {
                WALoginResult result = new WALoginResult();
                result.setCode(200);
                result.setMessage("Facebook Login Success.");
                result.setPlatform("FACEBOOK");
                result.setPlatformUserId(accessToken.getUserId());
                result.setPlatformToken(accessToken.getToken());
                login.callback.onSuccess(200, "login facebook account success", result);
            }
            return;
        }
        // Tracked as success 200 before the WA server login, so it records only the Facebook step.
        LoginTrack.getInstance().ghwPostThirdPartyLogin(login.activity, "FACEBOOK", "200");
        WAIUser user = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        // Without the WINGA USR component the caller gets 400 and no WA login happens.
        if (user == null) {
            CallbackUtils.sendError(login.callback, 400, "Dependence of WA Sdk, you need integrate WA Sdk first");
            return;
        }
        // The Facebook user id and token are the credentials; loginWA answers the same callback,
        // and extra passes through unchanged.
        user.loginWA("FACEBOOK", accessToken.getUserId(), accessToken.getToken(), login.callback, login.extra);
    }

    /**
     * public_profile, plus the permissions the online parameters list (comma separated).
     */
    private static List<String> readPermissions(Context context) {
        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        // Read from the SDK config preferences; for example " user_friends, email,user_friends"
        // gives public_profile, user_friends, email, with blanks and duplicates skipped.
        String configured = WASharedPrefHelper.newInstance(context.getApplicationContext(), WAConfig.SHARE_PRE_CONFIG)
                .getString(WAConfig.SP_KEY_FB_PERMISSIONS, "");
        if (!TextUtils.isEmpty(configured)) {
            for (String permission : configured.split(",")) {
                String name = permission.trim();
                if (!name.isEmpty() && !permissions.contains(name)) {
                    permissions.add(name);
                }
            }
        }
        return permissions;
    }

    /**
     * Everything needed to finish one login when its result arrives: the activity for tracking,
     * whether the login is silent, the caller, and the extra for the WA server.
     */
    private static final class PendingLogin {
        final Activity activity;
        final boolean silent;
        final WACallback<WALoginResult> callback;
        final String extra;

        PendingLogin(Activity activity, boolean silent, WACallback<WALoginResult> callback, String extra) {
            this.activity = activity;
            this.silent = silent;
            this.callback = callback;
            this.extra = extra;
        }
    }
}
