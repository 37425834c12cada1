/*
 * Implements the Facebook social component over three paths. Graph reads (friends, invitable
 * friends, app requests, any path) go through graph, which runs an asynchronous GET with the
 * current access token and maps the JSON with a per-call mapper built from items and paging.
 * Requests, gifts and invites all go through request, which shows a GameRequestDialog registered
 * on the shared callbackManager under requestCode. The constructor routes that code's activity
 * results from WACallbackManager into callbackManager, which is how dialog outcomes reach the
 * callers. Invite records and rewards are handed to the WINGA CMN component, and
 * inviteInstallReward keeps a per-user claim flag in shared preferences.
 */
package com.wa.sdk.fb.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.fb.FbLogTags;
import com.wa.sdk.fb.FbSocialApi;
import com.wa.sdk.social.WAISocial;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFBPaging;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WARequestSendResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * The FACEBOOK SOC component: link sharing through FbSocialApi; friends, app requests and other
 * Graph API objects of the logged-in Facebook user; game requests (plain, gifts, asks for gifts,
 * invites) through Facebook's game request dialog; and invite records and rewards of the FACEBOOK
 * channel kept by the WA server through the WINGA CMN component.
 */
public class WAFBSocial extends WAISocial {

    /**
     * Shared by every dialog built in request; it receives the results forwarded by the
     * constructor's registration and passes them to the dialog callback registered under
     * requestCode.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * The same code is given to WACallbackManager and to each dialog's registerCallback; if the
     * two differed, dialog results would not reach the callbacks.
     */
    private final int requestCode = WACallbackManagerImpl.RequestCodeOffset.FacebookGameRequest.toRequestCode();

    public WAFBSocial() {
        // Forwards activity results for requestCode into callbackManager, which dispatches them to
        // the FacebookCallback set up in request.
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, (resultCode, data) -> {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            return false;
        });
    }

    @Override
    public void shareLink(Activity activity, String title, String description, String url, WACallback<Void> callback) {
        FbSocialApi.getInstance().share(activity, title, description, url, callback);
    }

    @Override
    public void queryFriends(Activity activity, WACallback<WAFriendsResult> callback) {
        graph("me/friends", null, callback, json -> friends(json));
    }

    @Override
    public void queryInvitableFriends(Activity activity, long maxFriendsCount, WACallback<WAFriendsResult> callback) {
        // maxFriendsCount is sent as the Graph limit parameter, so 50 becomes limit=50.
        graph("me/invitable_friends", String.valueOf(maxFriendsCount), callback, json -> friends(json));
    }

    @Override
    public void queryFBGraphObjects(Activity activity, String fbGraphPath, WACallback<WAFBGraphObjectResult> callback) {
        graph(fbGraphPath, null, callback, json -> {
            WAFBGraphObjectResult result = new WAFBGraphObjectResult();
            // A list response (one that has "data") keeps all its items unfiltered. A
            // single-object response, such as the one for path "me", is wrapped as a one-element
            // mutable list. Paging is null when the response has none.
            result.setObjects(json.has("data") ? items(json.optJSONArray("data"), null) : new ArrayList<>(Collections.singletonList(json)));
            result.setPaging(paging(json));
            return result;
        });
    }

    @Override
    public void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        // Both gift queries read the same endpoint and differ only by the action_type they keep:
        // "send" here, "askfor" in fbQueryAskForGiftRequests. A request without action_type
        // reaches neither.
        graph("me/apprequests", null, callback, json -> requests(json, "send"));
    }

    @Override
    public void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        graph("me/apprequests", null, callback, json -> requests(json, "askfor"));
    }

    @Override
    public void fbDeleteRequest(Activity activity, String requestObjId, WACallback<WAResult> callback) {
        // Deletes by object id with the current token. A Graph error passes Facebook's code and
        // message through; otherwise the result is always 200.
        GraphRequest.newDeleteObjectRequest(AccessToken.getCurrentAccessToken(), requestObjId, response -> {
            if (response.getError() != null) {
                callback.onError(response.getError().getErrorCode(), response.getError().getErrorMessage(), null, null);
            } else {
                callback.onSuccess(200, "delete request success", new WAResult(200, "delete request success"));
            }
        }).executeAsync();
    }

    /**
     * Facebook's request dialog has no exclusion list: excludeIds are left to the user's choice.
     */
    @Override
    public void sendRequest(Activity activity, String title, String message, String toUserId, String filter,
                            List<String> excludeIds, WACallback<WARequestSendResult> callback, String objectId) {
        // objectId travels as the request's data payload, not as its object id, and no action type
        // is set, so this is a plain request.
        request(activity, new GameRequestContent.Builder().setTitle(title).setData(objectId), message, toUserId, filter,
                new WARequestSendResult(), callback);
    }

    @Override
    public void sendRequest(Activity activity, String message, String toUserId, WACallback<WARequestSendResult> callback,
                            String objectId) {
        // Shorter form with no title, no filter and no exclusions.
        sendRequest(activity, null, message, toUserId, null, null, callback, objectId);
    }

    @Override
    public void fbSendGift(Activity activity, String message, String requestObjId, String filter, List<String> excludeIds,
                           WACallback<WAGiftingResult> callback) {
        // Action type SEND marks the request as a gift of object requestObjId; fbAskForGift
        // differs only by using ASKFOR.
        request(activity, new GameRequestContent.Builder().setActionType(GameRequestContent.ActionType.SEND)
                .setObjectId(requestObjId), message, null, filter, new WAGiftingResult(), callback);
    }

    @Override
    public void fbAskForGift(Activity activity, String message, String requestObjId, String filter, List<String> excludeIds,
                             WACallback<WAGiftingResult> callback) {
        request(activity, new GameRequestContent.Builder().setActionType(GameRequestContent.ActionType.ASKFOR)
                .setObjectId(requestObjId), message, null, filter, new WAGiftingResult(), callback);
    }

    @Override
    public void gameInvite(Activity activity, String title, String message, List<String> receiverList,
                           WACallback<WAInviteResult> callback) {
        // Recipients come from receiverList. No single recipient is passed to request, so it
        // leaves this list in place.
        request(activity, new GameRequestContent.Builder().setTitle(title).setActionType(GameRequestContent.ActionType.INVITE)
                .setRecipients(receiverList), message, null, null, new WAInviteResult(), callback);
    }

    /**
     * Records that the user invited the receivers (their Facebook ids); inviteType stands as the
     * record's request id.
     */
    @Override
    public void createInviteRecord(String inviteType, Collection<String> receiver, WACallback<WAResult> callback) {
        // Receivers are joined with commas, so ["11","22"] becomes "11,22", and a null collection
        // becomes "".
        WAICommon common = WAComponentFactory.createComponent("WINGA", "CMN");
        common.createInviteRecord(inviteType, "FACEBOOK", receiver == null ? "" : TextUtils.join(",", receiver), callback);
    }

    /**
     * The invited Facebook user installed the game: the reward of whoever invited them, once for
     * this Facebook user on this device.
     */
    @Override
    public void inviteInstallReward(Activity activity, final WACallback<WAResult> callback) {
        // Without a logged-in Facebook user there is no user id to key the claim on, so the call
        // ends with 400 before any lookup.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            callback.onError(400, "invite install reward: no Facebook user logged in", null, null);
            return;
        }
        WAICommon common = WAComponentFactory.createComponent("WINGA", "CMN");
        // The claim flag is keyed by channel and Facebook user id, so another Facebook account on
        // the same device gets a flag of its own.
        final String key = common.getInviteRewardStatusSPKey("FACEBOOK", token.getUserId());
        final WASharedPrefHelper prefs = WASharedPrefHelper.newDefaultInstance();
        // A flag that is already set ends the call with 400 without reaching the server.
        if (prefs.getBoolean(key, false)) {
            callback.onError(400, "invite install reward already claimed", null, null);
            return;
        }
        Context context = WASdkProperties.getInstance().getApplicationContext();
        // Sends the AppsFlyer device id read through the application context, the channel and the
        // Facebook user id; the fourth argument is empty.
        common.inviteInstallReward(AppsFlyerLib.getInstance().getAppsFlyerUID(context), "FACEBOOK", token.getUserId(), "",
                new WACallback<WAResult>() {
                    @Override
                    public void onSuccess(int code, String message, WAResult result) {
                        // The flag is saved only on success, before the caller hears of it. Cancel
                        // and error leave it unset, so a later call can try again.
                        prefs.saveBoolean(key, true);
                        callback.onSuccess(code, message, result);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onError(int code, String message, WAResult result, Throwable throwable) {
                        callback.onError(code, message, result, throwable);
                    }
                });
    }

    /** The invited user reached the game event remoteId: the reward of whoever invited them. */
    @Override
    public void inviteEventReward(String remoteId, WACallback<WAResult> callback) {
        WAICommon common = WAComponentFactory.createComponent("WINGA", "CMN");
        common.inviteEventReward("FACEBOOK", remoteId, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false; // game request results come through WACallbackManager (FacebookGameRequest)
    }

    /** A Graph API GET of the current user's token; limit, when given, caps a list. */
    private static <T extends WAResult> void graph(String path, String limit, WACallback<T> callback, Function<JSONObject, T> result) {
        // The response arrives asynchronously. On error the mapper is not run and Facebook's code
        // and message go to the callback. On success the mapper's result gets code 200 and message
        // "success" before it is delivered.
        GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), path, response -> {
            if (response.getError() != null) {
                LogUtil.e(FbLogTags.logTag, "WAFBSocial", path + " failed: " + response.getError().getErrorMessage());
                callback.onError(response.getError().getErrorCode(), response.getError().getErrorMessage(), null, null);
            } else {
                T answer = result.apply(response.getJSONObject());
                ((WAResult) answer).setCode(200);
                ((WAResult) answer).setMessage("success");
                callback.onSuccess(200, "success", answer);
            }
        });
        // Only queryInvitableFriends passes a limit; with null the request keeps its default
        // parameters.
        if (limit != null) {
            Bundle params = new Bundle();
            params.putString("limit", limit);
            request.setParameters(params);
        }
        request.executeAsync();
    }

    private <T extends WARequestSendResult> void request(Activity activity, GameRequestContent.Builder content, String message,
                                                         String to, String filter, final T result, final WACallback<T> callback) {
        // A new dialog is made on each call, and each one is registered under the same requestCode
        // on the shared callbackManager.
        GameRequestDialog dialog = new GameRequestDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result sent) {
                // The result object the caller passed in (a plain send, gift or invite result) is
                // filled with the request id and the recipients Facebook returns.
                result.setCode(200);
                result.setMessage("request sent");
                result.setRequestId(sent.getRequestId());
                result.setRecipients(sent.getRequestRecipients());
                callback.onSuccess(200, "request sent", result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e(FbLogTags.logTag, "WAFBSocial", "game request failed: " + error.getMessage());
                // Every dialog error is reported as 400 with Facebook's message and the exception.
                callback.onError(400, error.getMessage(), null, error);
            }
        }, requestCode);
        // A single recipient, when one is given, replaces the recipients set on the builder. An
        // empty or null id leaves any list already set, such as the invite list, untouched.
        if (!TextUtils.isEmpty(to)) {
            content.setRecipients(Collections.singletonList(to));
        }
        // Filters match without regard to case, so "APP_USERS" and "app_users" both select app
        // users; null or any other value sets no filter.
        if ("app_users".equalsIgnoreCase(filter)) {
            content.setFilters(GameRequestContent.Filters.APP_USERS);
        } else if ("app_non_users".equalsIgnoreCase(filter)) {
            content.setFilters(GameRequestContent.Filters.APP_NON_USERS);
        }
        // The message is set last, on the builder that already carries the action type, recipients
        // and filter.
        dialog.show(content.setMessage(message).build());
    }

    private static WAFriendsResult friends(JSONObject json) {
        WAFriendsResult result = new WAFriendsResult();
        // Friends are all items of data, unfiltered. The total comes from summary.total_count and
        // is 0 when the summary or the field is missing.
        result.addFriends(items(json.optJSONArray("data"), null));
        result.setPaging(paging(json));
        JSONObject summary = json.optJSONObject("summary");
        result.setTotalCount(summary == null ? 0 : summary.optInt("total_count"));
        return result;
    }

    private static WAFBGameRequestResult requests(JSONObject json, String actionType) {
        WAFBGameRequestResult result = new WAFBGameRequestResult();
        result.setRequests(items(json.optJSONArray("data"), actionType));
        result.setPaging(paging(json));
        return result;
    }

    /** The objects of a Graph list, those of the given action type only when one is given. */
    private static List<JSONObject> items(JSONArray data, String actionType) {
        List<JSONObject> items = new ArrayList<>();
        // A missing data array yields an empty list rather than null.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // When an action type is given, items without action_type read as "" and are dropped.
            if (actionType == null || actionType.equals(item.optString("action_type"))) {
                items.add(item);
            }
        }
        return items;
    }

    private static WAFBPaging paging(JSONObject json) {
        JSONObject paging = json.optJSONObject("paging");
        // A response with no paging object gives null paging, not an empty one.
        if (paging == null) {
            return null;
        }
        WAFBPaging result = new WAFBPaging();
        JSONObject cursors = paging.optJSONObject("cursors");
        // Without a cursors object, before and after stay unset; a cursors object that lacks one
        // of them gives "" for it through optString.
        if (cursors != null) {
            result.setBefore(cursors.optString("before"));
            result.setAfter(cursors.optString("after"));
        }
        // next and previous are null when absent, unlike the cursor fields, which fall back to "".
        result.setNext(paging.optString("next", null));
        result.setPrevious(paging.optString("previous", null));
        return result;
    }
}
