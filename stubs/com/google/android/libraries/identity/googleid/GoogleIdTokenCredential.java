// Stand-in for Google Identity's GoogleIdTokenCredential (googleid), members this project calls only.
package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.CustomCredential;

/**
 * A Google ID token credential as androidx.credentials hands it over: a custom credential of this
 * type whose data bundle holds the account id, the ID token and the profile's name and picture.
 */
public final class GoogleIdTokenCredential extends CustomCredential {

    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    private static final String KEY_ID = "id";
    private static final String KEY_ID_TOKEN = "idToken";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_PROFILE_PICTURE_URI = "profilePictureUri";

    private final String id;
    private final String idToken;
    private final String displayName;
    private final Uri profilePictureUri;

    /**
     * displayName and profilePictureUri may be null.
     */
    public GoogleIdTokenCredential(String id, String idToken, String displayName, Uri profilePictureUri) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, toBundle(id, idToken, displayName, profilePictureUri));
        if (id == null || id.isEmpty() || idToken == null || idToken.isEmpty()) {
            throw new IllegalArgumentException("id and idToken must not be empty");
        }
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.profilePictureUri = profilePictureUri;
    }

    /**
     * Reads the credential back from the data bundle of a credential of this type.
     */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data.getString(KEY_ID), data.getString(KEY_ID_TOKEN),
                data.getString(KEY_DISPLAY_NAME), data.getParcelable(KEY_PROFILE_PICTURE_URI));
    }

    private static Bundle toBundle(String id, String idToken, String displayName, Uri profilePictureUri) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, id);
        bundle.putString(KEY_ID_TOKEN, idToken);
        bundle.putString(KEY_DISPLAY_NAME, displayName);
        bundle.putParcelable(KEY_PROFILE_PICTURE_URI, profilePictureUri);
        return bundle;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getProfilePictureUri() {
        return profilePictureUri;
    }
}
