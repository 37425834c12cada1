/*
 * Adapts the SDK user interface to Facebook login by forwarding account info, initialization,
 * login and logout to the FbLoginManager singleton, so every instance of this class shares the
 * login state held there.
 */
package com.wa.sdk.fb.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.fb.FbLoginManager;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

public class WAFBUser extends WAIUser {

    @Override
    public void getAccountInfo(Activity activity, WACallback<WAUser> callback) {
        FbLoginManager.getInstance().getAccountInfo(activity, callback);
    }

    @Override
    public void initialize(Context context) {
        FbLoginManager.getInstance().initialize(context);
    }

    @Override
    public void login(Activity activity, boolean silent, WACallback<WALoginResult> callback, String region) {
        FbLoginManager.getInstance().login(activity, silent, callback, region);
    }

    @Override
    public void logout() {
        FbLoginManager.getInstance().logout();
    }

    /**
     * Returns false, so no activity result is consumed here and none is passed on to
     * FbLoginManager.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

}
