/*
 * Signs a player in to Google through the Google Sign-In account picker and keeps the signed-in
 * account as a WAUser in a process-wide singleton. login builds the sign-in client, registers a
 * handler for request code 9001 with WACallbackManager, then starts the picker. When the picker
 * returns, onSignInResult turns the outcome into a cancel, an error through GoogleCredentialLogin,
 * or a WALoginResult. getAccountInfo reads the cached user and refills it from the account Google
 * Sign-In remembers; signOut clears both.
 */
package com.wa.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

/**
 * Google sign-in through the Google Sign-In API, for devices whose Play services can't serve the
 * Credential Manager: GoogleCredentialLogin falls back to it. The sign-in screen's result comes
 * back through WACallbackManager, so the host must pass its activity results to
 * WACommonProxy.onActivityResult.
 */
public class LegacyGoogleLogin {

    /**
     * Request code of the sign-in screen.
     */
    private static final int REQUEST_CODE_SIGN_IN = 9001;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference before the constructor's writes are visible.
     */
    private static volatile LegacyGoogleLogin instance;

    /**
     * The account of the last sign-in through this class; null after signOut.
     */
    private WAUser user;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static LegacyGoogleLogin getInstance() {
        if (instance == null) {
            synchronized (LegacyGoogleLogin.class) {
                if (instance == null) {
                    instance = new LegacyGoogleLogin();
                }
            }
        }
        return instance;
    }

    private LegacyGoogleLogin() {
    }

    /**
     * Shows Google's account picker. As in GoogleCredentialLogin, a silent login hands the Google
     * result to the callback; any other logs the account in to the WA server.
     */
    public void login(final Activity activity, final boolean silent, final WACallback callback, final String extra) {
        final GoogleCredentialLogin credentialLogin = GoogleCredentialLogin.getInstance();
        if (activity == null) {
            credentialLogin.callbackError(callback, "activity is null");
            return;
        }
        // getIdentifier returns 0 when the app defines no such string resource, and that case is
        // checked before the id is read.
        int strID = activity.getResources().getIdentifier("google_server_client_id", "string", activity.getPackageName());
        if (strID == 0) {
            credentialLogin.callbackError(callback, "string resource named \"google_server_client_id\" not found");
            return;
        }
        // Requesting an ID token with the server client id is what lets account.getIdToken() carry
        // the token that later becomes the platform token.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(strID))
                .requestProfile()
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(activity, options);

        // The handler is registered before the picker starts, so it is already in place when the
        // result arrives. It ignores resultCode and lets getSignedInAccountFromIntent read the
        // outcome, cancellation included, from data.
        WACallbackManager.getInstance().registerCallbackImpl(REQUEST_CODE_SIGN_IN, (resultCode, data) -> {
            onSignInResult(activity, silent, callback, extra, GoogleSignIn.getSignedInAccountFromIntent(data));
            return true;
        });
        LogUtil.d(SdkTags.tag, "LegacyGoogleLogin", "start legacy google sign in.");
        activity.startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Runs when the picker returns, with the arguments that login captured. Only non-silent logins
     * report to LoginTrack: -100 on cancel, -1 on failure, 200 on success.
     */
    private void onSignInResult(Activity activity, boolean silent, WACallback callback, String extra,
                                Task<GoogleSignInAccount> task) {
        GoogleSignInAccount account;
        try {
            account = task.getResult(ApiException.class);
        } catch (ApiException e) {
            // A cancellation is not an error: the callback gets onCancel and no error message.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                LogUtil.d(SdkTags.tag, "LegacyGoogleLogin", "sign in failed: cancel google login.");
                if (!silent) {
                    LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE", "-100");
                }
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
            if (!silent) {
                LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE", "-1", "login failure:" + e);
            }
            // The status code is appended so that the caller's error message tells the kinds of
            // failure apart.
            GoogleCredentialLogin.getInstance().callbackError(callback, "sign in failed (legacy), status code: " + e.getStatusCode());
            return;
        }

        // The user is cached before the silent branch, so getAccountInfo also sees the account
        // after a silent login.
        user = toWAUser(account);

        WALoginResult result = new WALoginResult();
        result.setCode(200);
        result.setMessage("Google Login Success.");
        // The Google account id, ID token and display name fill the platform fields; the display
        // name goes into userId.
        result.setPlatformUserId(account.getId());
        result.setPlatformToken(account.getIdToken());
        result.setUserId(account.getDisplayName());

        if (silent) {
            if (callback != null) {
                callback.onSuccess(200, "login google account success", result);
            }
        } else {
            LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE", "200");
            GoogleCredentialLogin.getInstance().loginWithServer("GOOGLE", result.getPlatformUserId(),
                    result.getPlatformToken(), extra, callback);
        }
    }

    /**
     * The account of the last sign-in, else the one Google Sign-In remembers; error 400 when
     * neither exists.
     */
    public void getAccountInfo(final WACallback callback) {
        // Google Sign-In is asked only when nothing is cached, using the application context; with
        // no context the lookup is skipped and user stays null.
        if (user == null) {
            Context context = WASdkProperties.getInstance().getApplicationContext();
            GoogleSignInAccount account = context == null ? null : GoogleSignIn.getLastSignedInAccount(context);
            if (account != null) {
                user = toWAUser(account);
            }
        }
        // A null callback still lets the cache be refilled above.
        if (callback == null) {
            return;
        }
        if (user != null) {
            callback.onSuccess(200, "Get google account info success", user);
        } else {
            callback.onError(400, "Google account not signed in", null, null);
        }
    }

    public void signOut() {
        // The user is cleared first and unconditionally, so getAccountInfo can refill it only from
        // what Google Sign-In still remembers.
        user = null;
        Context context = WASdkProperties.getInstance().getApplicationContext();
        // Google's signOut is called only when it remembers an account, and the task it returns is
        // not waited for.
        if (context != null && GoogleSignIn.getLastSignedInAccount(context) != null) {
            GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
            LogUtil.d(SdkTags.tag, "LegacyGoogleLogin", "legacy google sign out.");
        }
    }

    private static WAUser toWAUser(GoogleSignInAccount account) {
        WAUser waUser = new WAUser();
        waUser.setId(account.getId());
        waUser.setPlatform("GOOGLE");
        waUser.setName(account.getDisplayName());
        Uri photoUrl = account.getPhotoUrl();
        // A missing photo becomes an empty string rather than null.
        waUser.setPicture(photoUrl == null ? "" : photoUrl.toString());
        return waUser;
    }
}
