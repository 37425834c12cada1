// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth), members this project calls only.
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for: the account id always, the profile (name) and, for a server, an ID
 * token issued to that server's OAuth client id.
 */
public final class GoogleSignInOptions {

    /**
     * The account id and the basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, null);

    private final boolean profile;
    private final String serverClientId;

    private GoogleSignInOptions(boolean profile, String serverClientId) {
        this.profile = profile;
        this.serverClientId = serverClientId;
    }

    boolean isProfileRequested() {
        return profile;
    }

    /**
     * null when no ID token is asked for.
     */
    String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {

        private boolean profile;
        private String serverClientId;

        /**
         * Starts from the given options.
         */
        public Builder(GoogleSignInOptions options) {
            this.profile = options.profile;
            this.serverClientId = options.serverClientId;
        }

        /**
         * Asks for an ID token whose audience is the given server's OAuth client id.
         */
        public Builder requestIdToken(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId must not be empty");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestProfile() {
            this.profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(profile, serverClientId);
        }
    }
}
