// Stand-in for Google Identity's GetGoogleIdOption (googleid), members this project calls only.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.GetCustomCredentialOption;

/**
 * Asks androidx.credentials for a Google ID token, from the accounts on the device.
 */
public final class GetGoogleIdOption extends GetCustomCredentialOption {

    private GetGoogleIdOption(Bundle requestData, boolean autoSelectEnabled) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, requestData, requestData,
                false, autoSelectEnabled);
    }

    public static final class Builder {

        private String serverClientId;
        private boolean filterByAuthorizedAccounts = true;
        private boolean autoSelectEnabled;

        /**
         * The OAuth client id of the server that will check the ID token; required.
         */
        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /**
         * true offers only accounts that have signed in to this app before.
         */
        public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelectEnabled) {
            this.autoSelectEnabled = autoSelectEnabled;
            return this;
        }

        public GetGoogleIdOption build() {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId must not be empty");
            }
            Bundle data = new Bundle();
            data.putString("serverClientId", serverClientId);
            data.putBoolean("filterByAuthorizedAccounts", filterByAuthorizedAccounts);
            data.putBoolean("autoSelectEnabled", autoSelectEnabled);
            return new GetGoogleIdOption(data, autoSelectEnabled);
        }
    }
}
