// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth), members this project calls only.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Starts a sign-in with its options, and signs out.
 */
public final class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * The sign-in screen, to start for a result; GoogleSignIn.getSignedInAccountFromIntent reads
     * that result.
     */
    public Intent getSignInIntent() {
        return new Intent(context, LocalSignInActivity.class)
                .putExtra(LocalSignInActivity.EXTRA_PROFILE, options.isProfileRequested())
                .putExtra(LocalSignInActivity.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
    }

    /**
     * Forgets the signed-in account: getLastSignedInAccount answers null afterwards.
     */
    public Task<Void> signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
