/*
 * Handles the Credential Manager's answer to a Google sign-in started by
 * GoogleCredentialLogin.login, moving both outcomes to the main thread. A Google ID token becomes
 * a login result and a cached WAUser on the login object. That result is returned directly for
 * silent logins or sent to the game server through loginWithServer, wrapped in
 * LoginResultCallback. Failures map to a cancel, a retry that widens the account choice, a
 * fallback to the legacy Google login, or an error.
 */
package com.wa.sdk.google;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import org.json.JSONObject;

class CredentialResultCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    /**
     * These fields capture the originating login call; isShowAll and isButtonFlow decide how a
     * missing credential is retried.
     */
    final GoogleCredentialLogin outer;
    final WACallback callback;
    final boolean silent;
    final Activity activity;
    final String extra;
    final boolean isShowAll;
    final boolean isButtonFlow;

    CredentialResultCallback(GoogleCredentialLogin outer, WACallback callback, boolean silent, Activity activity, String extra, boolean isShowAll, boolean isButtonFlow) {
        this.outer = outer;
        this.callback = callback;
        this.silent = silent;
        this.activity = activity;
        this.extra = extra;
        this.isShowAll = isShowAll;
        this.isButtonFlow = isButtonFlow;
    }

    @Override
    public void onResult(GetCredentialResponse response) {

        WAExecutor.getInstance().runOnMainThread(
                () -> {
                    Credential credential = response.getCredential();
                    String type = credential.getType();
                    Bundle data = credential.getData();

                    // Only a Google ID token credential carries the token parsed below; any other
                    // type ends the login with a 400 error.
                    if (!GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(type)) {
                        outer.callbackError(callback, "credential is not ID_TOKEN_CREDENTIAL");
                        return;
                    }

                    // A credential was obtained, so the next login goes back to the filtered,
                    // auto-selecting request.
                    outer.saveShowAllAccount(false);

                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(data);
                    String displayName = googleIdTokenCredential.getDisplayName();
                    String idToken = googleIdTokenCredential.getIdToken();
                    googleIdTokenCredential.getId();
                    Uri profilePictureUri = googleIdTokenCredential.getProfilePictureUri();

                    // The JWT payload's "sub" claim becomes the platform user id, and the raw ID
                    // token is what the server receives as the platform token.
                    JSONObject jsonObject = WAUtil.decodedJwtBody(idToken);

                    String uid = jsonObject.optString("sub");

                    WALoginResult result = new WALoginResult();
                    result.setCode(200);
                    result.setMessage("Google Login Success.");
                    result.setPlatformUserId(uid);
                    result.setPlatformToken(idToken);
                    result.setUserId(displayName);

                    // Cached on the login object so that its getAccountInfo can answer without the
                    // legacy login.
                    outer.user = new WAUser();
                    outer.user.setId(uid);
                    outer.user.setPlatform("GOOGLE");
                    outer.user.setName(displayName);
                    outer.user.setPicture(profilePictureUri == null ? "" : profilePictureUri.toString());


                    // A silent login returns the platform result with no tracking and no server
                    // step; an interactive one records a success and finishes only after the
                    // server login.
                    if (silent) {
                        if (callback != null) {
                            callback.onSuccess(200, "login google account success", result);
                        }
                    } else {
                        LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE", "200");

                        outer.loginWithServer("GOOGLE", result.getPlatformUserId(), result.getPlatformToken(), extra, new LoginResultCallback(this, callback));
                    }
                }
        );
    }

    @Override
    public void onError(GetCredentialException e) {
        WAExecutor.getInstance().runOnMainThread(
                () -> {
                    if (e instanceof GetCredentialCancellationException) {
                        LogUtil.d(SdkTags.tag, "CredentialLogin", "sign in failed: cancel google login.");

                        if (!silent) {
                            LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE", "-100");
                        }

                        if (callback != null) {
                            callback.onCancel();
                        }

                    } else if (e instanceof NoCredentialException) {
                        LogUtil.d(SdkTags.tag, "CredentialLogin", "sign in failed: no credential and isShowAll - " + isShowAll);

                        // The button flow is the last step, so a missing credential there is
                        // reported as an error instead of being retried.
                        if (isButtonFlow) {
                            if (!silent) {
                                LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE", "-1", "login failure:" + e);
                            }
                            outer.callbackError(callback, "sign in failed, please login google account first and try again. " + e.getClass().getSimpleName() + " - " + e.getMessage());
                            return;
                        }

                        // Retry showing all accounts
                        outer.saveShowAllAccount(true);
                        // Passes isShowAll as the button-flow flag: a first failure (isShowAll
                        // false) retries the unfiltered standard request, and a second failure
                        // (isShowAll now true) retries with the button flow, which ends the chain.
                        outer.login(activity, silent, callback, extra, isShowAll);
                    } else if (e instanceof GetCredentialProviderConfigurationException) {
                        // Play services can't serve Credential Manager here, so the legacy Google
                        // login takes over with the same callback.
                        LogUtil.w(SdkTags.tag, "CredentialLogin", "sign in failed: play server version(" + outer.playServerVersion + ") not support credential login, try use old login.");

                        LegacyGoogleLogin.getInstance().login(activity, silent, callback, extra);

                    } else {
                        if (!silent) {
                            LoginTrack.getInstance().ghwPostThirdPartyLogin(activity, "GOOGLE", "-1", "login failure:" + e);
                        }

                        outer.callbackError(callback, "sign in failed, please ensure a stable internet connection and try again. " + e.getClass().getSimpleName() + " - " + e.getMessage());
                    }
                }
        );

    }
}
