// Stand-in for Facebook's game request screen (facebook-share): the screen GameRequestDialog starts.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.LocalGraph;
import com.facebook.Profile;

import java.util.ArrayList;

/**
 * The user sends at once, with no screen shown, to the given recipients or else to every friend
 * the filter lets through (APP_USERS: those who play, APP_NON_USERS: those who don't), through
 * LocalGraph; RESULT_OK with the request id and recipients. Nobody to send to closes it
 * (RESULT_CANCELED).
 */
public final class LocalGameRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        ArrayList<String> to = request.getStringArrayListExtra("to");
        if (to == null || to.isEmpty()) {
            to = LocalGraph.friendIds(request.getStringExtra("filters"));
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (to.isEmpty() || token == null) {
            setResult(RESULT_CANCELED);
        } else {
            Profile me = Profile.getCurrentProfile();
            String id = LocalGraph.send(token.getUserId(), me == null ? "Test User" : me.getName(), to,
                    request.getStringExtra("action"), request.getStringExtra("object"), request.getStringExtra("message"),
                    request.getStringExtra("data"));
            setResult(RESULT_OK, new Intent().putExtra("request", id).putStringArrayListExtra("to", to));
        }
        finish();
    }
}
