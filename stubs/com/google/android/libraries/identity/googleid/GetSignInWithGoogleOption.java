// Stand-in for Google Identity's GetSignInWithGoogleOption (googleid), members this project calls only.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.GetCustomCredentialOption;

/**
 * Asks androidx.credentials for a Google ID token through the "Sign in with Google" button flow.
 */
public final class GetSignInWithGoogleOption extends GetCustomCredentialOption {

    private GetSignInWithGoogleOption(Bundle requestData) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, requestData, requestData, false, false);
    }

    public static final class Builder {

        private final String serverClientId;

        /**
         * serverClientId: the OAuth client id of the server that will check the ID token.
         */
        public Builder(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId must not be empty");
            }
            this.serverClientId = serverClientId;
        }

        public GetSignInWithGoogleOption build() {
            Bundle data = new Bundle();
            data.putString("serverClientId", serverClientId);
            return new GetSignInWithGoogleOption(data);
        }
    }
}
