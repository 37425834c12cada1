// Stand-in for the Facebook SDK's GameRequestDialog (facebook-share), members this project calls only.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a game request. The content is checked as Facebook checks it (a message; recipients and
 * filters not both; an object with SEND or ASKFOR only, and those with an object), then the friend
 * picker (LocalGameRequestActivity) is started for a result under the registered request code:
 * RESULT_OK carries the request id and recipients, RESULT_CANCELED is a cancel.
 */
public final class GameRequestDialog {

    private final Activity activity;
    private FacebookCallback<Result> callback;
    private int requestCode;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                callback.onSuccess(new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to")));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(GameRequestContent content) {
        GameRequestContent.ActionType action = content.getActionType();
        boolean objectAction = action == GameRequestContent.ActionType.SEND || action == GameRequestContent.ActionType.ASKFOR;
        String error = AccessToken.getCurrentAccessToken() == null ? "A game request needs a logged-in Facebook user"
                : content.getMessage() == null || content.getMessage().isEmpty() ? "Must specify a message for the game request"
                : content.getRecipients() != null && !content.getRecipients().isEmpty() && content.getFilters() != null
                ? "Parameters to and filters are mutually exclusive"
                : objectAction != (content.getObjectId() != null && !content.getObjectId().isEmpty())
                ? "Object id should be provided if and only if action type is send or askfor" : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        activity.startActivityForResult(new Intent(activity, LocalGameRequestActivity.class)
                .putStringArrayListExtra("to", content.getRecipients() == null ? null : new ArrayList<>(content.getRecipients()))
                .putExtra("filters", content.getFilters() == null ? null : content.getFilters().name())
                .putExtra("action", action == null ? null : action.name().toLowerCase())
                .putExtra("object", content.getObjectId())
                .putExtra("message", content.getMessage())
                .putExtra("data", content.getData()), requestCode);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
