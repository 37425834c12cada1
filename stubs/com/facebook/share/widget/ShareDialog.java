// Stand-in for the Facebook SDK's ShareDialog (facebook-share), members this project calls only.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shares a link. Without the Facebook app it goes through the system share sheet
 * (ACTION_SEND, text/plain: the quote and the link), started for a result under the registered
 * request code. RESULT_OK reports success, RESULT_CANCELED a cancel and any other code an error;
 * no activity to share with is an error too.
 */
public final class ShareDialog {

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only link content can be shared through the share sheet.
     */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(null));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Share ended with result code " + resultCode));
            }
            return true;
        });
    }

    public void show(ShareLinkContent content) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content.getQuote())) {
            text.append(content.getQuote()).append('\n');
        }
        if (content.getContentUrl() != null) {
            text.append(content.getContentUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("No activity can share: " + e.getMessage()));
            }
        }
    }
}
