// Stand-in for Google Sign-In's GoogleSignInStatusCodes (play-services-auth), members this project calls only.
package com.google.android.gms.auth.api.signin;

/**
 * Status codes of a failed sign-in, as ApiException.getStatusCode() reports them.
 */
public final class GoogleSignInStatusCodes {

    /**
     * The user left the sign-in screen without choosing an account.
     */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
