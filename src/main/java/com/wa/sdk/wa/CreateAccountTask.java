package com.wa.sdk.wa;

import android.os.AsyncTask;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.user.model.WALoginResult;

/**
 * Creates a new account for "create account" in the account manager: a GUEST login sent without
 * the stored user id and token, its extra asking for a new account ("newAccount"), so that the
 * server starts a new user as this device's guest. The request and the handling of its result
 * (session saved, callback told) are LoginTask's, run here in one background task.
 */
public final class CreateAccountTask extends AsyncTask<String, Integer, WALoginResult> {

    public final LoginTask loginTask;

    public CreateAccountTask(WAAccountManager manager, WACallback callback) {
        this.loginTask = new LoginTask(manager, callback);
    }

    @Override
    public final WALoginResult doInBackground(String... params) {
        // user and ghwToken are empty, platform is GUEST; no puserId, accessToken or extInfo.
        return loginTask.doInBackground("", "", "GUEST", "", "", "", WAUtil.getJsonWrapExtra("newAccount", true, null));
    }

    @Override
    public final void onPostExecute(WALoginResult result) {
        super.onPostExecute(result);
        if (!isCancelled()) {
            loginTask.onPostExecute(result);
        }
    }
}
