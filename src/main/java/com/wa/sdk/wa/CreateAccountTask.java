package com.wa.sdk.wa;

import android.os.AsyncTask;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

/**
 * Creates a new account for "create account" in the account manager: a GUEST login sent without
 * the stored user id and token, so the server starts a new user. The request and the handling of
 * its result (session saved, callback told) are LoginTask's, run here in one background task.
 */
public final class CreateAccountTask extends AsyncTask<String, Integer, WALoginResult> {

    public final LoginTask loginTask;

    public CreateAccountTask(WAAccountManager manager, WACallback callback) {
        this.loginTask = new LoginTask(manager, callback);
    }

    @Override
    public final WALoginResult doInBackground(String... params) {
        // user and ghwToken are empty, platform is GUEST.
        return loginTask.doInBackground("", "", "GUEST");
    }

    @Override
    public final void onPostExecute(WALoginResult result) {
        super.onPostExecute(result);
        if (!isCancelled()) {
            loginTask.onPostExecute(result);
        }
    }
}
