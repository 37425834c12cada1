/*
 * Runs Google sign-in through the Android Credential Manager as one process-wide instance. login
 * builds either a standard Google ID request or a sign-in-with-Google button request and hands the
 * answer to CredentialResultCallback. That callback calls back into loginWithServer,
 * saveShowAllAccount and callbackError, and stores the signed-in user here. A shared-preferences
 * flag records whether the next request should show all accounts: a successful login clears it and
 * signOut sets it. The legacy Google login covers account info and sign-out, and login when
 * Credential Manager is unsupported.
 */
package com.wa.sdk.google;

import android.app.Activity;
import android.content.Context;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.ClearCredentialProviderConfigurationException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAUser;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleCredentialLogin {

    /**
     * Created by each login call and kept so that signOut can clear credential state; it stays
     * null until the first login.
     */
    private CredentialManager credentialManager;
    /**
     * Play services app version, set by checkPlayServices and used only in log messages.
     */
    int playServerVersion;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GoogleCredentialLogin instance;
    /**
     * Set by CredentialResultCallback after a successful credential login; while it is null,
     * getAccountInfo falls back to the legacy login.
     */
    WAUser user;
    private boolean playChecked;

    public static GoogleCredentialLogin getInstance() {
        if (instance == null) {
            synchronized (GoogleCredentialLogin.class) {
                if (instance == null) {
                    instance = new GoogleCredentialLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once per instance: it reads the installed version and logs whether the availability
     * check against the given minimum passes, without blocking login either way.
     */
    public void checkPlayServices(Context context) {
        if (this.playChecked) {
            return;
        }
        this.playServerVersion = GoogleApiAvailabilityLight.getInstance().getApkVersion(context);
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, 230000000) == ConnectionResult.SUCCESS) {
            LogUtil.d(SdkTags.tag, "CredentialLogin", "Play Server Version: " + this.playServerVersion);
        } else {
            LogUtil.w(SdkTags.tag, "CredentialLogin", "Play Server Version (not support): " + this.playServerVersion);
        }
        this.playChecked = true;
    }

    public void login(final Activity activity, final boolean silent, final WACallback callback, String extra, final boolean isButtonFlow) {
        // The initiation is tracked before validation, so an error below still follows a tracked
        // attempt.
        if (!silent) {
            LoginTrack.getInstance().ghwInitiatedPlatformLogin(activity, "GOOGLE");
        }
        if (activity == null) {
            callbackError(callback, "activity is null");
            return;
        }
        // Looks up the server client id string resource by name at runtime; an id of 0 means the
        // app doesn't define it.
        int strID = activity.getResources().getIdentifier("google_server_client_id", "string", activity.getPackageName());
        if (strID == 0) {
            callbackError(callback, "string resource named \"google_server_client_id\" not found");
            return;
        }
        String serverClientID = activity.getString(strID);
        GetCredentialRequest.Builder builder = new GetCredentialRequest.Builder();
        final boolean isShowAll = isShowAllAccount();
        // The standard flow limits the choice to previously authorized accounts and auto-selects
        // unless show-all is set; the button flow always lets the user choose.
        if (!isButtonFlow) {
            GetGoogleIdOption getGoogleIdOption = new GetGoogleIdOption.Builder()
                    .setServerClientId(serverClientID)
                    .setFilterByAuthorizedAccounts(!isShowAll)
                    .setAutoSelectEnabled(!isShowAll)
                    .build();
            builder.addCredentialOption(getGoogleIdOption);
        } else {
            GetSignInWithGoogleOption getSignInWithGoogleOption = new GetSignInWithGoogleOption.Builder(serverClientID).build();
            builder.addCredentialOption(getSignInWithGoogleOption);
        }

        GetCredentialRequest request = builder.build();

        LogUtil.d(SdkTags.tag, "CredentialLogin", "start google sign in with " + (isButtonFlow ? "button flow" : "standard flow") + ". isShowAll:" + isShowAll);

        credentialManager = CredentialManager.create(activity);
        // The answer arrives on the network executor, and CredentialResultCallback moves it to the
        // main thread.
        credentialManager.getCredentialAsync(activity,
                request,
                null,
                WAExecutor.getInstance().getExecutorNetwork(),
                new CredentialResultCallback(this, callback, silent, activity, extra, isShowAll, isButtonFlow));

    }

    /**
     * Needs the WA user component; the JSON {"googleNewAuth":"Y"} is sent as auth with the
     * platform token, or an empty string if building it fails.
     */
    void loginWithServer(String platform, String platformUid, String platformToken, String extra, WACallback callback) {
        WAIUser user = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (user == null) {
            callbackError(callback, "Dependence of WA Sdk, you need integrate WA Sdk first");
            return;
        }
        String auth = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.putOpt("googleNewAuth", "Y");
            auth = jsonObj.toString();
        } catch (JSONException e) {
            LogUtil.e(SdkTags.tag, "CredentialLogin", LogUtil.getStackTrace(e));
        }
        if (auth == null) {
            auth = "";
        }
        user.loginWA(platform, platformUid, platformToken, callback, extra, auth);
    }

    public void getAccountInfo(final WACallback callback) {
        if (user == null) {
            LegacyGoogleLogin.getInstance().getAccountInfo(callback);
        } else {
            if (callback != null) callback.onSuccess(200, "Get google account info success", user);
        }
    }

    /**
     * Clears credential state only if a login created the manager. It then sets the show-all flag,
     * so the next login lists every account without auto-select, and signs out of the legacy login
     * as well.
     */
    public void signOut() {

        if (credentialManager != null) {
            ClearCredentialStateRequest clearCredentialStateRequest = new ClearCredentialStateRequest();
            credentialManager.clearCredentialStateAsync(clearCredentialStateRequest, null, WAExecutor.getInstance().getExecutorNetwork(), new CredentialManagerCallback<Void, ClearCredentialException>() {
                @Override
                public void onResult(Void unused) {
                    LogUtil.d(SdkTags.tag, "CredentialLogin", "clear google credential success.");
                }

                @Override
                public void onError(ClearCredentialException e) {
                    if (e instanceof ClearCredentialProviderConfigurationException) {
                        LogUtil.d(SdkTags.tag, "CredentialLogin", "clear google credential error (play server version" + playServerVersion + " not support):" + e);
                    } else {
                        LogUtil.w(SdkTags.tag, "CredentialLogin", "clear google credential error:" + e);
                    }
                }
            });

        }

        saveShowAllAccount(true);
        LegacyGoogleLogin.getInstance().signOut();
    }

    /**
     * Defaults to false when nothing was saved; with no application context it returns true, the
     * widest choice.
     */
    private boolean isShowAllAccount() {
        Context appCtx = WASdkProperties.getInstance().getApplicationContext();
        if (appCtx == null) {
            LogUtil.e(SdkTags.tag, "CredentialLogin", "isCredentialShowAllAccount context is null and return true.");
            return true;
        }
        return WASharedPrefHelper.newInstance(appCtx, "wa_sdk_config").getBoolean("sp_key_credential_show_all_account", false);
    }

    /**
     * Without an application context nothing is stored and the previous value remains.
     */
    void saveShowAllAccount(boolean showAllAccount) {
        Context appCtx = WASdkProperties.getInstance().getApplicationContext();
        if (appCtx == null) {
            LogUtil.e(SdkTags.tag, "CredentialLogin", "setCredentialShowAllAccount context is null, update failure.");
            return;
        }
        WASharedPrefHelper.newInstance(appCtx, "wa_sdk_config").saveBoolean("sp_key_credential_show_all_account", showAllAccount);
    }

    /**
     * Each error reported here has code 400, with no result and no cause.
     */
    final void callbackError(WACallback callback, String error) {
        LogUtil.e(SdkTags.tag, "CredentialLogin", error);
        if (callback != null) {
            callback.onError(400, error, null, null);
        }
    }

    private GoogleCredentialLogin() {
    }
}
