// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth), members this project calls only.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Entry point of Google Sign-In. The signed-in account is remembered for the life of the
 * process, until a client signs out.
 */
public final class GoogleSignIn {

    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * The account of the last sign-in, null when no one is signed in.
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    static synchronized void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }

    /**
     * Reads the sign-in screen's result: the account, or an ApiException SIGN_IN_CANCELLED when
     * the screen was left without one.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String id = data == null ? null : data.getStringExtra(LocalSignInActivity.EXTRA_ID);
        if (id != null) {
            source.setResult(new GoogleSignInAccount(id,
                    data.getStringExtra(LocalSignInActivity.EXTRA_ID_TOKEN),
                    data.getStringExtra(LocalSignInActivity.EXTRA_DISPLAY_NAME), null));
        } else {
            source.setException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED,
                    "Sign in was cancelled: the sign-in screen returned no account"));
        }
        return source.getTask();
    }
}
