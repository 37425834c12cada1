/*
 * Gives a social component a default for every call WASocialProxy can route to it, so a subclass
 * overrides only what its platform supports. Only onActivityResult is abstract. The defaults come
 * in three kinds, built from the private helpers at the end. The first sends code 400 to a
 * non-null callback. The second does that and then logs. The third only logs and never calls the
 * callback. entryShareInit and handleDeepLink do nothing at all. No default reads any argument
 * other than the callback.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.social.model.WAFBGameRequestResult;
import com.wa.sdk.social.model.WAFBGraphObjectResult;
import com.wa.sdk.social.model.WAFriendsResult;
import com.wa.sdk.social.model.WAGiftingResult;
import com.wa.sdk.social.model.WAGroupResult;
import com.wa.sdk.social.model.WAInviteResult;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WARankResult;
import com.wa.sdk.social.model.WARequestSendResult;
import com.wa.sdk.social.model.WAShareContent;
import com.wa.sdk.social.model.WAShareResult;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A SOC component, reached through WASocialProxy (and the invite code for the APPSFLYER and
 * FACEBOOK ones). A component overrides what its platform serves; the rest answer as
 * WASocialProxy does for a missing component: code 400 to the callback where the proxy reports
 * one, a log line where the proxy only logs.
 */
public abstract class WAISocial {

    /**
     * This is the only member with no default here, so every subclass must implement it, even one
     * with no activity result to handle.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The default ignores activity, content, showDialog and jsonObj and only reports the 400
     * error; with a null callback the call has no effect at all.
     */
    public void share(Activity activity, WAShareContent shareContent, boolean showDialog, String jsonObj,
                      WACallback<WAShareResult> callback) {
        notSupported(callback, "share");
    }

    public void appInvite(Activity activity, String title, String message, WACallback<WAResult> callback) {
        notSupported(callback, "app invite");
    }

    /**
     * The default does not check maxFriendsCount, so any value, including zero or a negative one,
     * gets the same 400 answer.
     */
    public void queryInvitableFriends(Activity activity, long maxFriendsCount, WACallback<WAFriendsResult> callback) {
        notSupported(callback, "query invitable friends");
    }

    /**
     * Both sendRequest overloads report the same api name, so the default error message can't tell
     * which overload was called.
     */
    public void sendRequest(Activity activity, String title, String message, String toUserId, String filter,
                            List<String> excludeIds, WACallback<WARequestSendResult> callback, String objectId) {
        notSupported(callback, "send request");
    }

    public void sendRequest(Activity activity, String message, String toUserId,
                            WACallback<WARequestSendResult> callback, String objectId) {
        notSupported(callback, "send request");
    }

    public void gameInvite(Activity activity, String title, String message, List<String> receiverList,
                           WACallback<WAInviteResult> callback) {
        notSupported(callback, "game invite");
    }

    /**
     * Takes no Activity, unlike most calls here; the default still answers only through the
     * callback.
     */
    public void createInviteRecord(String inviteType, Collection<String> receiver, WACallback<WAResult> callback) {
        notSupported(callback, "create invite record");
    }

    public void inviteInstallReward(Activity activity, WACallback<WAResult> callback) {
        notSupported(callback, "invite install reward");
    }

    /**
     * The default does not read remoteId, so a null id still yields the 400 error rather than an
     * exception.
     */
    public void inviteEventReward(String remoteId, WACallback<WAResult> callback) {
        notSupported(callback, "invite event reward");
    }

    public void queryFriends(Activity activity, WACallback<WAFriendsResult> callback) {
        notSupported(callback, "query friends");
    }

    /**
     * The default does not read the graph path, so a null or empty path gets the same 400 reply as
     * a valid one.
     */
    public void queryFBGraphObjects(Activity activity, String fbGraphPath, WACallback<WAFBGraphObjectResult> callback) {
        notSupported(callback, "query graph objects");
    }

    public void fbSendGift(Activity activity, String message, String requestObjId, String filter,
                           List<String> excludeIds, WACallback<WAGiftingResult> callback) {
        notSupported(callback, "send gift");
    }

    public void fbAskForGift(Activity activity, String message, String requestObjId, String filter,
                             List<String> excludeIds, WACallback<WAGiftingResult> callback) {
        notSupported(callback, "ask for gift");
    }

    public void fbQueryReceivedGifts(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        notSupported(callback, "query received gifts");
    }

    public void fbQueryAskForGiftRequests(Activity activity, WACallback<WAFBGameRequestResult> callback) {
        notSupported(callback, "query ask for gift requests");
    }

    public void fbDeleteRequest(Activity activity, String requestObjId, WACallback<WAResult> callback) {
        notSupported(callback, "delete request");
    }

    /**
     * signInGame through loadAchievements all use the logged kind: the 400 error goes to the
     * callback, then a log line is written.
     */
    public void signInGame(Activity activity, WACallback<WAPlayer> callback) {
        notSupportedLogged(callback, "sign in game");
    }

    public void getPlayerInfo(Activity activity, WACallback<WAPlayer> callback) {
        notSupportedLogged(callback, "get player info");
    }

    public void isGameSignedIn(Activity activity, WACallback<WAResult> callback) {
        notSupportedLogged(callback, "is game signed in");
    }

    public void unlockAchievement(Activity activity, String achievementId,
                                  WACallback<WAUpdateAchievementResult> callback) {
        notSupportedLogged(callback, "unlock achievement");
    }

    /**
     * The default does not check numSteps, so zero or a negative value gets the same 400 answer
     * and log line.
     */
    public void increaseAchievement(Activity activity, String achievementId, int numSteps,
                                    WACallback<WAUpdateAchievementResult> callback) {
        notSupportedLogged(callback, "increase achievement");
    }

    public void setStepsAchievement(Activity activity, String achievementId, int steps,
                                    WACallback<WAUpdateAchievementResult> callback) {
        notSupportedLogged(callback, "set achievement steps");
    }

    public void revealAchievement(Activity activity, String achievementId,
                                  WACallback<WAUpdateAchievementResult> callback) {
        notSupportedLogged(callback, "reveal achievement");
    }

    /**
     * The default ignores forceReload; the callback gets the 400 error, not an empty list of
     * achievements.
     */
    public void loadAchievements(Activity activity, boolean forceReload, WACallback<WALoadAchievementResult> callback) {
        notSupportedLogged(callback, "load achievements");
    }

    /**
     * Like the proxy's overloads, both displayAchievement forms only log; the callback is not
     * called.
     */
    public void displayAchievement(Activity activity) {
        logNotSupported("display achievement");
    }

    /**
     * Unlike the logged kind, this overload takes a callback but never calls it.
     */
    public void displayAchievement(Activity activity, WACallback<WAResult> callback) {
        logNotSupported("display achievement");
    }

    /**
     * The group queries also answer with 400 and a log line. isCurrentUserGroupMember does so even
     * though its callback is typed Boolean, because the helper accepts any WACallback.
     */
    public void getGroupByGid(Activity activity, String[] groupIds, String jsonObj, WACallback<WAGroupResult> callback) {
        notSupportedLogged(callback, "get group by id");
    }

    public void getCurrentAppLinkedGroup(Activity activity, String jsonObj, WACallback<WAGroupResult> callback) {
        notSupportedLogged(callback, "get current app linked group");
    }

    public void getCurrentUserGroup(Activity activity, String jsonObj, WACallback<WAGroupResult> callback) {
        notSupportedLogged(callback, "get current user group");
    }

    public void isCurrentUserGroupMember(Activity activity, String groupId, String uid, WACallback<Boolean> callback) {
        notSupportedLogged(callback, "is current user group member");
    }

    public void joinGroup(Activity activity, String groupId, String jsonObj, WACallback<WAResult> callback) {
        notSupportedLogged(callback, "join group");
    }

    /**
     * openGroupPage has no callback, so logging is all its default can do.
     */
    public void openGroupPage(Activity activity, String groupId, String jsonObj) {
        logNotSupported("open group page");
    }

    /**
     * Each default from here to queryGlobalRankListUI only logs, even though each takes a
     * callback. The callback is never called, so a caller waiting for an answer gets none unless
     * the component overrides the method.
     */
    public void queryInitInfoIntent(Activity activity, WACallback<String> callback) {
        logNotSupported("query init info intent");
    }

    public void queryUserDetail(Activity activity, String jsonObj, WACallback<String> callback) {
        logNotSupported("query user detail");
    }

    public void inviteFriendUI(Activity activity, String jsonObj, WACallback<WARequestSendResult> callback) {
        logNotSupported("invite friend UI");
    }

    public void uploadScore(Activity activity, int score, String jsonObj, WACallback<Integer> callback) {
        logNotSupported("upload score");
    }

    public void queryRankFriend(Activity activity, int limit, boolean isScore, WACallback<WARankResult> callback) {
        logNotSupported("query rank friend");
    }

    public void queryGlobalRankList(Activity activity, int limit, boolean isScore, WACallback<WARankResult> callback) {
        logNotSupported("query global rank list");
    }

    public void queryGlobalRankListUI(Activity activity, int maxCnt, WACallback<Integer> callback) {
        logNotSupported("query global rank list UI");
    }

    /**
     * Every SOC component gets the entry intent; one with nothing to do ignores it, as the proxy
     * skips a component it can't create.
     */
    public void entryShareInit(Activity activity, Intent intent) {
    }

    /**
     * shareInviteLink and getShareFriendsCount go back to the logged kind, giving the callback the
     * 400 error.
     */
    public void shareInviteLink(Activity activity, int msgType, WACallback<Void> callback) {
        notSupportedLogged(callback, "share invite link");
    }

    public void getShareFriendsCount(WACallback<Integer> callback) {
        notSupportedLogged(callback, "get share friends count");
    }

    /**
     * Makes a share link for the invite (the APPSFLYER component); the callback gets the link.
     */
    public void generateInviteLink(String title, String description, Map<String, String> linkParams,
                                   WACallback<String> callback) {
        // The default passes no link: the callback gets only onError with code 400.
        notSupportedLogged(callback, "generate invite link");
    }

    /** The long (unshortened) form of the invite link. */
    public void generateInviteLinkLong(String title, String description, Map<String, String> linkParams,
                                       WACallback<String> callback) {
        // Same default as generateInviteLink; only the api name that is logged and reported
        // differs.
        notSupportedLogged(callback, "generate long invite link");
    }

    /**
     * Shares a link on the platform (the FACEBOOK component).
     */
    public void shareLink(Activity activity, String title, String description, String url, WACallback<Void> callback) {
        // The default ignores title, description and url and reports 400.
        notSupportedLogged(callback, "share link");
    }

    /**
     * A deep link that opened the app, its target and its parameters.
     */
    public void handleDeepLink(String target, HashMap<String, String> params) {
    }

    /**
     * The shared error path sends code 400 and the text Social api not supported followed by the
     * api name, with null for onError's last two arguments. A null callback is skipped without
     * error.
     */
    private static void notSupported(WACallback<?> callback, String api) {
        if (callback != null) {
            callback.onError(400, "Social api not supported: " + api, null, null);
        }
    }

    private static void notSupportedLogged(WACallback<?> callback, String api) {
        // Calls the callback before logging, so if onError throws, the log line is not written.
        notSupported(callback, api);
        logNotSupported(api);
    }

    private static void logNotSupported(String api) {
        // Logs at error level under a fixed tag, with the same text the callback gets.
        LogUtil.e("WASDK_BASE_5.10.0", "Social api not supported: " + api);
    }
}
