// Stand-in for the Facebook login screen (facebook-login): the screen LoginManager.logInWithReadPermissions starts.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;

/**
 * Logs this install's local test account in at once, with no screen shown, and finishes with
 * RESULT_OK: a fresh access token for the account, valid 60 days, its user id and name. The user
 * id ("Test User"'s) is made once per install (16 digits) and kept in preferences.
 */
public final class LocalLoginActivity extends Activity {

    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_USER_ID = "userId";
    static final String EXTRA_NAME = "name";
    static final String EXTRA_EXPIRES = "expires";
    /** The test account's name, which the WA server stand-in also gives its logins. */
    public static final String NAME = "Test User";

    private static final String PREFS = "com.facebook.login.local";
    private static final String KEY_USER_ID = "user_id";
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecureRandom random = new SecureRandom();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = digits(random, 16);
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        byte[] secret = new byte[24];
        random.nextBytes(secret);
        StringBuilder token = new StringBuilder("LOCAL").append(userId);
        for (byte b : secret) {
            token.append(String.format("%02x", b));
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_TOKEN, token.toString())
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_NAME, NAME)
                .putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS));
        finish();
    }

    private static String digits(SecureRandom random, int count) {
        StringBuilder digits = new StringBuilder("1");
        while (digits.length() < count) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }
}
