/*
 * Shows the Facebook share dialog for a link and reports its outcome to a WACallback through one
 * lazily created shared instance. The constructor creates a Facebook CallbackManager and registers
 * a handler with WACallbackManager under the FacebookShare request code. Activity results for that
 * code are passed to the Facebook manager, which then runs the share callback that share registers
 * on the dialog under the same code.
 */
package com.wa.sdk.fb;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;

public class FbSocialApi {
    private final CallbackManager callbackManager;
    private final int requestCode;

    /**
     * The holder class is initialised only on the first getInstance call, so the constructor runs
     * once, and class initialisation keeps that thread-safe.
     */
    private static abstract class InstanceHolder {
        private final static FbSocialApi instance = new FbSocialApi();
    }

    public static FbSocialApi getInstance() {
        return InstanceHolder.instance;
    }

    private FbSocialApi() {
        callbackManager = CallbackManager.Factory.create();
        // This same code is passed to registerCallback in share, so the dialog's result comes back
        // to the handler registered below.
        requestCode = WACallbackManagerImpl.RequestCodeOffset.FacebookShare.toRequestCode();
        // Forward share activity results to the Facebook callback manager
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, (resultCode, data) -> {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            return false;
        });
    }

    public void share(Activity activity, String title, String description, String url, final WACallback waCallback) {
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
            .setQuote(description)
            .setContentUrl(Uri.parse(url))
            .build();
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.d(FbLogTags.logTag, "WAFBSocialApi", "fb share success.");
                if (null != waCallback) {
                    // Success is reported with code 200 and a fixed message.
                    waCallback.onSuccess(200, "fb share success.", null);
                }
            }

            @Override
            public void onCancel() {
                LogUtil.d(FbLogTags.logTag, "WAFBSocialApi", "fb share cancel.");
                if (null != waCallback) {
                    waCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e(FbLogTags.logTag, "WAFBSocialApi", "fb share failed:" + LogUtil.getStackTrace(error));
                if (null != waCallback) {
                    // Failures are reported with code 400, and the message carries the full stack
                    // trace.
                    waCallback.onError(400, "fb share failed:" + LogUtil.getStackTrace(error), null, null);
                }
            }
        };
        // If the dialog cannot show link content, no dialog opens and the caller gets error 400 at
        // once.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(this.callbackManager, callback, this.requestCode);
            shareDialog.show(shareLinkContent);
        } else {
            if (waCallback != null) {
                waCallback.onError(400, "facebook share failed: can not show.", null, null);
            }
            LogUtil.e(FbLogTags.logTag, "facebook share failed: can not show.");
        }
    }

}
