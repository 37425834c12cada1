// Stand-in for Google Sign-In's account picker (play-services-auth): the screen GoogleSignInClient.getSignInIntent() starts.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Signs in this install's local test account at once, with no picker shown, and finishes with
 * RESULT_OK and the account in the result. The account ("Test User", no picture) has an id made
 * once per install (21 digits) and kept in preferences. The ID token, when asked for, is an unsigned JWT (alg "none") whose
 * issuer is Google, audience the server client id, subject the account id, valid for an hour.
 */
public final class LocalSignInActivity extends Activity {

    static final String EXTRA_PROFILE = "profile";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "idToken";
    static final String EXTRA_DISPLAY_NAME = "displayName";

    private static final String PREFS = "com.google.android.gms.auth.api.signin.local";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String DISPLAY_NAME = "Test User";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String id = accountId();
        String displayName = request.getBooleanExtra(EXTRA_PROFILE, false) ? DISPLAY_NAME : null;
        String serverClientId = request.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        String idToken = serverClientId == null ? null : idToken(id, serverClientId, displayName);
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount(id, idToken, displayName, null));
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_ID_TOKEN, idToken)
                .putExtra(EXTRA_DISPLAY_NAME, displayName));
        finish();
    }

    private String accountId() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String id = prefs.getString(KEY_ACCOUNT_ID, null);
        if (id == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder digits = new StringBuilder("1");
            while (digits.length() < 21) {
                digits.append(random.nextInt(10));
            }
            id = digits.toString();
            prefs.edit().putString(KEY_ACCOUNT_ID, id).apply();
        }
        return id;
    }

    private static String idToken(String id, String audience, String name) {
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", audience)
                    .put("sub", id)
                    .put("iat", now)
                    .put("exp", now + 3600);
            if (name != null) {
                claims.put("name", name);
            }
            return base64Url(header) + "." + base64Url(claims) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
