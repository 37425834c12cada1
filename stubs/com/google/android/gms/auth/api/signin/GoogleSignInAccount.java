// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth), members this project calls only.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * A signed-in Google account: its id, the ID token when one was asked for, and the profile's
 * name and picture (null when the profile wasn't asked for or has none).
 */
public final class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String displayName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String idToken, String displayName, Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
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

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
