// Stand-in for the Facebook SDK's Profile (facebook-core), members this project calls only.
package com.facebook;

import android.net.Uri;

/**
 * The logged-in user's public profile: id and name, and the Graph API address of the picture.
 * The current profile is kept for the life of the process; LoginManager sets and clears it.
 */
public final class Profile {

    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The logged-in user's profile, null when no one is logged in.
     */
    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The profile picture in the given size in pixels.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com").buildUpon()
                .appendPath(id)
                .appendPath("picture")
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
