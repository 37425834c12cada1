// Stand-in for the Facebook SDK's LoginResult (facebook-login), members this project calls only.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * A successful login: the new access token.
 */
public final class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
