/*
 * Adapts the generic WAIUser contract to Google sign-in through the GoogleCredentialLogin
 * singleton. Login first unpacks the extInfo string as JSON to pull out the real extra data and a
 * switch-account flag, then passes both on; logout and account lookup forward directly.
 * Initialization does nothing, and activity results are not consumed.
 */
package com.wa.sdk.gg.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.google.GoogleCredentialLogin;
import com.wa.sdk.google.SdkTags;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;

import org.json.JSONObject;

public final class WAGGUser extends WAIUser {
    public WAGGUser() {
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void login(Activity activity, boolean isCenterLogin, WACallback<WALoginResult> callback, String extInfo) {
        // extInfo is treated as a JSON wrapper that may carry two fields: realExtInfo and
        // switchLogin.
        JSONObject jSONObject = WAUtil.getExtraInJsonObject(extInfo);
        // When realExtInfo is absent, the whole original extInfo string is used, so a caller that
        // sends plain extra data still has it passed through.
        String realExtra = jSONObject.optString("realExtInfo", extInfo);
        // 是否是切换账号
        boolean sw = jSONObject.optBoolean("switchLogin", false);
        LogUtil.d(SdkTags.tag, "Google Login - SwitchLogin:" + sw +" , RealExtra:"+realExtra +" , extra:"+realExtra);

        GoogleCredentialLogin.getInstance().login(activity, isCenterLogin, callback, realExtra, sw);
    }

    @Override
    public void logout() {
        GoogleCredentialLogin.getInstance().signOut();
    }

    @Override
    public void getAccountInfo(Activity activity, WACallback<WAUser> callback) {
        GoogleCredentialLogin.getInstance().getAccountInfo(callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returning false tells the dispatcher the activity result was not handled here.
        return false;
    }
}
