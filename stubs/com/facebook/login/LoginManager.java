// Stand-in for the Facebook SDK's LoginManager (facebook-login), members this project calls only.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.Date;

/**
 * Facebook Login. A login starts the login screen (LocalLoginActivity) for a result under the
 * Login request code; the app passes that result to the CallbackManager given to
 * registerCallback, which ends the login: RESULT_OK with a token makes it the current access
 * token and profile and reports success, RESULT_CANCELED a cancel, anything else an error.
 */
public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later registration replaces the earlier one.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        synchronized (this) {
            this.callback = callback;
        }
        callbackManager.registerCallback(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> {
                    onLoginResult(callback, resultCode, data);
                    return true;
                });
    }

    /**
     * Asks for the given read permissions; all are granted to the test account.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, LocalLoginActivity.class);
        try {
            activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
        } catch (ActivityNotFoundException e) {
            FacebookCallback<LoginResult> current;
            synchronized (this) {
                current = callback;
            }
            if (current != null) {
                current.onError(new FacebookException("Login screen not found: " + e.getMessage()));
            }
        }
    }

    /**
     * Clears the current access token and profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private static void onLoginResult(FacebookCallback<LoginResult> callback, int resultCode, Intent data) {
        String token = data == null ? null : data.getStringExtra(LocalLoginActivity.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            String userId = data.getStringExtra(LocalLoginActivity.EXTRA_USER_ID);
            AccessToken accessToken = new AccessToken(token, userId,
                    new Date(data.getLongExtra(LocalLoginActivity.EXTRA_EXPIRES, 0)));
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(LocalLoginActivity.EXTRA_NAME)));
            callback.onSuccess(new LoginResult(accessToken));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Login ended with result code " + resultCode + " and no token"));
        }
    }
}
