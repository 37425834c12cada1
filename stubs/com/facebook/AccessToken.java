// Stand-in for the Facebook SDK's AccessToken (facebook-core), members this project calls only.
package com.facebook;

import java.util.Date;

/**
 * A Facebook user access token: the token string, the user it belongs to and when it expires.
 * The current token is kept for the life of the process; LoginManager sets and clears it.
 */
public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    /**
     * The logged-in user's token, null when no one is logged in.
     */
    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * null logs the user out.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
