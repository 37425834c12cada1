package com.wa.sdk.fb.social;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.fb.FbSocialApi;
import com.wa.sdk.social.WAISocial;

/**
 * The FACEBOOK SOC component: sharing on Facebook through FbSocialApi.
 */
public class WAFBSocial extends WAISocial {

    @Override
    public void shareLink(Activity activity, String title, String description, String url, WACallback<Void> callback) {
        FbSocialApi.getInstance().share(activity, title, description, url, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
