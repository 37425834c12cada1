/*
 * Static facade that routes social-platform requests from the game to the WAISocial component
 * registered for a platform under module key "SOC". Each forwarding method asks WAComponentFactory
 * for the component on every call. When the factory returns nothing, the method reports error code
 * 400 to the callback, logs the failure, or does both, and then returns without forwarding. Most
 * methods take the platform name from the caller, but the Facebook graph and gifting methods fix
 * it to "FACEBOOK" and the invite-link methods fix it to "WINGA". The class keeps no state of its
 * own, so its methods may be called in any order; the platform list read by getCurrChannel and
 * entryShareInit comes from WASdkProperties.
 */
package com.wa.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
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
import java.util.List;
import java.util.Map;

/**
 * The "SOC" literal repeated in every method is the module key that all social lookups use;
 * changing it in one method alone would send that method to a different module than the rest.
 */
public class WASocialProxy {

    /**
     * Returns true when the factory yields a component for the platform under "SOC". The cast runs
     * before the null test, so a null result gives false, while a non-null component of another
     * type throws ClassCastException instead of returning.
     */
    public static boolean isAvailable(String plaf) {
         return (WAISocial) WAComponentFactory.createComponent(plaf, "SOC") != null;
    }

    /**
     * Returns the first configured social platform other than WINGA, or the last one found.
     */
    public static String getCurrChannel(){
        // Starts as the empty string, which is what the method returns when the "SOC" component
        // map has no entries.
        String currPlaf = "";
        Map<String, WAComponent> componentMap = WASdkProperties.getInstance().getComponentsByModule("SOC");
        // Each pass overwrites currPlaf and stops at the first platform that is not WINGA; if
        // every entry is WINGA the loop runs out and the last visited value stays. Example:
        // entries visited as WINGA then FACEBOOK give FACEBOOK, and a lone WINGA entry gives
        // WINGA. Which entry counts as first depends on the map's iteration order.
        for (WAComponent component : componentMap.values()) {
            currPlaf = component.getPlaf();
            if(!currPlaf.equals("WINGA")){
                break;
            }
        }
        return currPlaf;
    }

    /**
     * Looks up the platform's component and forwards the share request with every argument
     * unchanged. With no component, a non-null callback gets onError with code 400 and a message
     * naming the platform and module, and the method returns; with a null callback the failure
     * goes unreported and nothing is logged.
     */
    public static void share(Activity activity, String plaf, WAShareContent shareContent
            , boolean showDialog, String jsonObj, final WACallback<WAShareResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                // The last two onError arguments are left null here and in every other failure
                // report in this class.
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.share(activity, shareContent, showDialog, jsonObj, callback);
    }
    /**
     * Convenience overload that shares without a dialog by passing showDialog as false to the full
     * form above.
     */
    public static void share(Activity activity, String plaf, WAShareContent shareContent, String jsonObj, final WACallback<WAShareResult> callback) {
        share(activity, plaf, shareContent, false, jsonObj, callback);
    }

    /**
     * Forwards an app invite with its title and message to the chosen platform; the
     * missing-component path is the same as in share.
     */
    public static void appInvite(Activity activity, String plaf, String title, String message, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.appInvite(activity, title, message, callback);
    }

    /**
     * Passes maxFriendsCount straight through; no range check is made here, so zero or negative
     * limits are left to the component.
     */
    public static void queryInvitableFriends(Activity activity,String plaf
            , long maxFriendsCount, final WACallback<WAFriendsResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.queryInvitableFriends(activity, maxFriendsCount, callback);
    }

    /**
     * Full form of the request: title, recipient, filter and excluded ids are forwarded in the
     * same order, with the callback placed before objectId as the component method takes them.
     */
    public static void sendRequest(Activity activity,String plaf, String title, String message,
                            String toUserId, String filter, List<String> excludeIds
            , final WACallback<WARequestSendResult> callback, String objectId) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.sendRequest(activity, title, message, toUserId, filter, excludeIds, callback, objectId);
    }

    /**
     * Shorter form without title, filter or exclusions; it resolves the component the same way but
     * calls the component's five-argument sendRequest overload.
     */
    public static void sendRequest(Activity activity,String plaf, String message,
                             String toUserId
            , final WACallback<WARequestSendResult> callback, String objectId) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.sendRequest(activity, message, toUserId, callback, objectId);
    }

    /**
     * Sends a game invite to the listed receivers; the list is passed as is, so how a null or
     * empty list is treated depends on the component.
     */
    public static void gameInvite(Activity activity,String plaf, String title, String message,
                               List<String> receiverList,final WACallback<WAInviteResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.gameInvite(activity, title, message, receiverList, callback);
    }

    /**
     * Records an invite of the given type for the receivers. Only inviteType, receiver and
     * callback reach the component, so this overload and the next one make the same component
     * call.
     */
    public static void createInviteRecord(Context context,String plaf, String inviteType, Collection<String> receiver, WACallback<WAResult> callback){
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.createInviteRecord(inviteType, receiver, callback);
    }
    /**
     * Same lookup, error path and forwarded call as the overload above, for use where no Context
     * is passed.
     */
    public static void createInviteRecord(String plaf, String inviteType, Collection<String> receiver, WACallback<WAResult> callback){
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.createInviteRecord(inviteType, receiver, callback);
    }
    /**
     * Hands the install reward for an invite to the platform component, forwarding the activity
     * and callback.
     */
    public static void inviteInstallReward(Activity activity,String plaf, WACallback<WAResult> callback)
    {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.inviteInstallReward(activity,callback);
    }
    /**
     * Forwards the remote id and callback to the component's inviteEventReward; both overloads of
     * this method make the same component call.
     */
    public static void inviteEventReward(Activity activity,String plaf, String remotID, WACallback<WAResult> callback)
    {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.inviteEventReward(remotID,callback);
    }
    /**
     * Overload without an Activity; the lookup, error report and forwarded call are otherwise
     * identical.
     */
    public static void inviteEventReward(String plaf, String remotID, WACallback<WAResult> callback)
    {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.inviteEventReward(remotID,callback);
    }

    /**
     * Loads the user's friends from the chosen platform; a missing component yields the 400 error
     * through a non-null callback.
     */
    public static void queryFriends(final Activity activity,String plaf, final WACallback<WAFriendsResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.queryFriends(activity, callback);
    }

    /**
     * The platform is fixed to "FACEBOOK" here and in the four gift and request methods below, so
     * their result does not depend on the platform getCurrChannel would pick. fbGraphPath is
     * forwarded without checks.
     */
    public static void queryFBGraphObjects(Activity activity, String fbGraphPath, final WACallback<WAFBGraphObjectResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (callback != null) {
                // The message is built from literals alone because the platform name is fixed in
                // this method.
                String errorMsg = "Platform \"FACEBOOK\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.queryFBGraphObjects(activity, fbGraphPath, callback);
    }

    /**
     * Sends a gift request through the Facebook component; message, request object id, filter and
     * exclusions go through unchanged.
     */
    public static void fbSendGift(Activity activity, String message, String requestObjId, String filter, List<String> excludeIds
            , final WACallback<WAGiftingResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"FACEBOOK\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.fbSendGift(activity, message, requestObjId, filter, excludeIds, callback);
    }

    /**
     * Takes the same arguments as fbSendGift and routes them to the component's ask-for-gift call
     * instead.
     */
    public static void fbAskForGift(Activity activity, String message, String requestObjId, String filter, List<String> excludeIds
            , final WACallback<WAGiftingResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"FACEBOOK\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.fbAskForGift(activity, message, requestObjId, filter, excludeIds, callback);
    }

    /**
     * Fetches the gift requests the user has received; the result arrives as a
     * WAFBGameRequestResult through the callback.
     */
    public static void fbQueryReceivedGifts(Activity activity, final WACallback<WAFBGameRequestResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"FACEBOOK\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.fbQueryReceivedGifts(activity, callback);
    }

    /**
     * Same lookup and callback type as fbQueryReceivedGifts, routed to the component's query for
     * ask-for-gift requests.
     */
    public static void fbQueryAskForGiftRequests(Activity activity, final WACallback<WAFBGameRequestResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"FACEBOOK\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.fbQueryAskForGiftRequests(activity, callback);
    }

    /**
     * Deletes one request by its object id through the Facebook component; the id is not checked
     * here.
     */
    public static void fbDeleteRequest(Activity activity, String requestObjId, final WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("FACEBOOK", "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"FACEBOOK\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            return;
        }
        social.fbDeleteRequest(activity, requestObjId, callback);
    }

    /**
     * Unlike the methods above, this one also writes an error log entry when no component exists,
     * and it logs even when callback is null, so the failure is recorded either way.
     */
    public static void signInGame(Activity activity, String plaf, final WACallback<WAPlayer> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Sign in game service failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.signInGame(activity, callback);
    }

    /**
     * Fetches the player's details from the chosen platform; on a missing component it reports to
     * a non-null callback and then logs, as signInGame does.
     */
    public static void getPlayerInfo(Activity activity, String plaf, final WACallback<WAPlayer> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Sign in game service failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.getPlayerInfo(activity, callback);
    }

    /**
     * Unlocks one achievement by id; on a missing component it reports, logs and returns without
     * forwarding.
     */
    public static void unlockAchievement(Activity activity, String plaf, String achievementId
            , final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Unlock achievement failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.unlockAchievement(activity, achievementId, callback);
    }

    /**
     * Forwards numSteps unchanged to the component's increaseAchievement; zero or negative values
     * are not rejected here.
     */
    public static void increaseAchievement(Activity activity, String plaf,
                                          String achievementId, int numSteps
            , final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Increase achievement failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.increaseAchievement(activity, achievementId, numSteps, callback);
    }

    /**
     * Takes no callback, so a missing component is only logged and the caller receives no signal.
     */
    public static void displayAchievement(Activity activity, String plaf) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Display achievement failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.displayAchievement(activity);
    }

    /**
     * Passes the callback to the component when one exists; on a missing component it logs and
     * returns, exactly as the no-callback form does.
     */
    public static void displayAchievement(Activity activity, String plaf, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Display achievement failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.displayAchievement(activity, callback);
    }

    /**
     * Asks the component whether the game service is signed in; on a missing component it logs
     * first and then reports code 400 to a non-null callback.
     */
    public static void isGameSignedIn(Activity activity, String plaf, WACallback<WAResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Display achievement failed: Platform \"" + plaf + "\" not found");
            if (callback != null) {
                callback.onError(400, "Display achievement failed: Platform \"" + plaf + "\" not found", null, null);
            }
            return;
        }
        social.isGameSignedIn(activity, callback);
    }

    /**
     * stepsToIncrement is forwarded unchanged to setStepsAchievement; as with increaseAchievement,
     * no range check is made here.
     */
    public static void setStepsAchievement(Activity activity, String plaf, String achievementId, int stepsToIncrement
            , final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Set achievement steps failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.setStepsAchievement(activity, achievementId, stepsToIncrement, callback);
    }

    /**
     * Reveals one achievement by id; the failure path reports to a non-null callback and then
     * logs.
     */
    public static void revealAchievement(Activity activity, String plaf, String achievementId
            , final WACallback<WAUpdateAchievementResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Reveal achievement failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.revealAchievement(activity, achievementId, callback);
    }

    /**
     * forceReload is passed through untouched; this proxy keeps no achievement data of its own.
     */
    public static void loadAchievements(Activity activity, String plaf, boolean forceReload
            , final WACallback<WALoadAchievementResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Load achievements failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.loadAchievements(activity, forceReload, callback);
    }

    /**
     * Requests the groups whose ids are listed; the array and the jsonObj string are forwarded
     * without parsing or checks, so null or empty input is left to the component.
     */
    public static void getGroupByGid(Activity activity, String plaf, String[] groupIds, String jsonObj, WACallback<WAGroupResult> callback){
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Get group by id failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.getGroupByGid(activity, groupIds, jsonObj, callback);
    }

    /**
     * Fetches the group linked to the current app, passing jsonObj through as an opaque string.
     */
    public static void getCurrentAppLinkedGroup(Activity activity, String plaf, String jsonObj, WACallback<WAGroupResult> callback){
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Get Current app linked group failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.getCurrentAppLinkedGroup(activity, jsonObj, callback);
    }

    /**
     * Fetches the current user's groups with the same lookup, report and log steps as
     * getGroupByGid.
     */
    public static void getCurrentUserGroup(Activity activity, String plaf, String jsonObj, WACallback<WAGroupResult> callback){
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Get current user group failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.getCurrentUserGroup(activity, jsonObj, callback);
    }

    /**
     * The membership answer arrives as a Boolean through the callback; groupId and uid are
     * forwarded unchanged.
     */
    public static void isCurrentUserGroupMember(Activity activity, String plaf, String groupId, String uid, WACallback<Boolean> callback){
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Get current user if member of group failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.isCurrentUserGroupMember(activity, groupId, uid, callback);
    }

    /**
     * Joins the given group, reporting code 400 to a non-null callback and writing a log entry
     * when the platform has no component.
     */
    public static void joinGroup(Activity activity, String plaf, String groupId, String jsonObj, WACallback<WAResult> callback){
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            if (callback != null) {
                String errorMsg = "Platform \"" + plaf + "\" not found module named \"SOC\"";
                callback.onError(400, errorMsg, null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "Join group failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.joinGroup(activity, groupId, jsonObj, callback);
    }

    /**
     * Has no callback, so a missing component is only logged.
     */
    public static void openGroupPage(Activity activity, String plaf, String groupId, String jsonObj){
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Open group page failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.openGroupPage(activity, groupId, jsonObj);
    }

    /**
     * From here through queryGlobalRankListUI, a missing component is only logged, and the method
     * returns without touching the callback.
     */
    public static void queryInitInfoIntent(Activity activity, String plaf, WACallback<String> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Query Init Info Intent failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.queryInitInfoIntent(activity, callback);
    }

    /**
     * jsonObj is forwarded as an opaque string, and the result comes back as a String through the
     * callback parameter.
     */
    public static void queryUserDetail(Activity activity, String plaf, String jsonObj, WACallback<String> calback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Query User Detail failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.queryUserDetail(activity, jsonObj,calback);
    }

    /**
     * Opens the platform's friend invite UI, forwarding jsonObj and the callback; the result type
     * is WARequestSendResult.
     */
    public static void inviteFriendUI(final Activity activity, String plaf, String jsonObj, WACallback<WARequestSendResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Invite Friend UI failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.inviteFriendUI(activity, jsonObj, callback);
    }

    /**
     * The score is forwarded as given together with jsonObj, and the callback yields an Integer.
     */
    public static void uploadScore(Activity activity, String plaf, int score, String jsonObj, WACallback<Integer> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Upload Score failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.uploadScore(activity, score, jsonObj, callback);
    }

    /**
     * limit and isSocre are forwarded unchanged to the component's queryRankFriend.
     */
    public static void queryRankFriend(final Activity activity, String plaf, int limit, boolean isSocre, WACallback<WARankResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Query Rank Friend failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.queryRankFriend(activity, limit, isSocre, callback);
    }

    /**
     * Global counterpart of queryRankFriend, with the same argument handling and the same log-only
     * failure path.
     */
    public static void queryGlobalRankList(final Activity activity, String plaf, int limit, boolean isSocre, WACallback<WARankResult> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Query Global Rank List failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.queryGlobalRankList(activity, limit, isSocre, callback);
    }

    /**
     * maxCnt is forwarded unchanged to the component's rank list UI call, and the callback yields
     * an Integer.
     */
    public static void queryGlobalRankListUI(final Activity activity, String plaf, int maxCnt, WACallback<Integer> callback) {
        WAISocial social = (WAISocial) WAComponentFactory.createComponent(plaf, "SOC");
        if (social == null) {
            LogUtil.e("WASDK_BASE_5.10.0", "Query Global Rank List UI failed: Platform \"" + plaf + "\" not found");
            return;
        }
        social.queryGlobalRankListUI(activity, maxCnt, callback);
    }

    /**
     * Hands the incoming intent to every registered social component rather than to one chosen
     * platform. Each map entry is resolved again through the factory by its own platform and
     * module, and nothing is reported back to the caller. Components receive the call in the map's
     * iteration order.
     */
    public static void entryShareInit(Activity activity, Intent intent) {
        Map<String, WAComponent> componentMap = WASdkProperties.getInstance().getComponentsByModule("SOC");
        for (WAComponent component : componentMap.values()) {
            WAISocial social = (WAISocial) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            // A null result skips only this entry, and the loop goes on to the remaining
            // components.
            if (social != null) {
                social.entryShareInit(activity, intent);
            }
        }
    }

    /**
     * The platform is fixed to "WINGA" here and in getShareFriendsCount. A missing component
     * reports code 400 to a non-null callback and is also logged; msgType is forwarded unchanged.
     */
    public static void shareInviteLink(Activity activity, int msgType,  WACallback<Void> callback){
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("WINGA", "SOC");
        if (social == null) {
            if (callback != null) {
                callback.onError(400, "shareInviteLink not fount wa social module", null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "shareInviteLink not fount wa social module");
            return;
        }
        social.shareInviteLink(activity,msgType, callback);
    }

    /**
     * Uses the same fixed WINGA lookup as shareInviteLink, and the friends count arrives as an
     * Integer through the callback.
     */
    public static void getShareFriendsCount(final WACallback<Integer> callback){
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("WINGA", "SOC");
        if (social == null) {
            if (callback != null) {
                callback.onError(400, "getShareFriendsCount not fount wa social module", null, null);
            }
            LogUtil.e("WASDK_BASE_5.10.0", "getShareFriendsCount not fount wa social module");
            return;
        }
        social.getShareFriendsCount(callback);

    }
}
