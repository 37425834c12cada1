/*
 * Exercises the failure and edge rules behind the social calls: sharing an invite link, invite
 * rewards, the invited-friends count, Facebook graph and request calls, and calls that no platform
 * serves. Each test makes CalneFen.Social or WASocialProxy calls and records their callbacks as
 * "tag:code:detail" strings in the inherited results list, through record or wa. It waits with
 * until where answers come later, then compares the whole list in call order. The expected
 * messages name the logged-in role as app calnefen-test-app, user 100001, server s1 and role
 * role42. The helpers facebookUser and chooser set or clear the Facebook user and answer the share
 * chooser, with null closing it without a pick.
 */
package com.wa.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnefen.core.CalneFen;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.InviteManager;
import com.wa.sdk.wa.InviteManagerHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the social jobs rest on. */
public class SocialRulesTest extends SocialHost {

    @Test
    public void shareClosedWithoutAChoiceIsCancelledAndShareTypeOneSharesOnFacebook() {
        // Share type 0 goes through the system chooser, and closing that chooser records
        // "share:cancel".
        CalneFen.Social.shareInviteLink(game, 0, record("share"));
        chooser(null);
        CalneFen.Social.shareInviteLink(game, 1, record("facebook")); // the Facebook share sheet, then its result
        // The Facebook sheet is started for a result in the background, so the test waits until
        // the start is queued before answering it.
        until(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // The game activity gets RESULT_OK with no data intent, and the SDK reports that as
        // "facebook:200:null".
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(List.of("share:cancel", "facebook:200:null"), results);
    }

    @Test
    public void anInviteLinkNeedsANetworkAndTheOneLinkTemplate() {
        // The current network info is kept here so that the second share, after the network is put
        // back, can fail only on the template.
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = network.getActiveNetworkInfo();
        // With no active network, link generation fails with code 400 and the "no active network"
        // text.
        shadowOf(network).setActiveNetworkInfo(null);
        CalneFen.Social.shareInviteLink(game, 0, record("share"));
        until(() -> !results.isEmpty());
        shadowOf(network).setActiveNetworkInfo(wifi);
        // An empty template id under this preference key gives the "No OneLink template id" error,
        // even though the network is back.
        WASharedPrefHelper.newDefaultInstance().saveString("sp_key_af_template_id", "");
        CalneFen.Social.shareInviteLink(game, 0, record("share"));
        until(() -> results.size() == 2);
        // The template is written back before the assertion, so it is restored even when the
        // assertion fails.
        WASharedPrefHelper.newDefaultInstance().saveString("sp_key_af_template_id", "cf01");
        assertEquals(List.of("share:error:400:generateInviteLink failed (400): Network error: no active network",
                "share:error:400:generateInviteLink failed (400): No OneLink template id: call setAppInviteOneLink first"), results);
    }

    @Test
    public void rewardsCountOnlyInviteesOfAMadeLinkOtherThanTheInviter() {
        // The identifiers are passed as a new HashMap on each call, because Map.of gives an
        // immutable map.
        Map<String, String> role42 = Map.of("userId", "100001", "serverId", "s1", "gameUserId", "role42",
                "appId", "calnefen-test-app", "clientId", "c1");
        InviteManager.saveInviteReward(InviteManagerHolder.instance, new HashMap<>(role42), 6); // no link yet, no retry
        // Each refused reward leaves one "requestReward error" log line, which refusals counts.
        until(() -> refusals() == 1);
        CalneFen.Social.shareInviteLink(game, 0, record("share"));
        // Picking a target app makes the link and records "share:200:null".
        chooser("org.chat/.Send");
        InviteManager.saveInviteReward(InviteManagerHolder.instance, new HashMap<>(role42), 6); // role42 itself
        until(() -> refusals() == 2);
        // The count is still 0 after a link exists, because neither reward attempt was counted.
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        until(() -> results.size() == 2);
        assertEquals(List.of("share:200:null", "count:200:0"), results);
    }

    /** The reward reports the server refused, as the app logs them. */
    private static long refusals() {
        // Counts every log entry recorded in the test so far whose message holds the refusal text,
        // so the total goes up by one for each refusal.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("requestReward error")).count();
    }

    @Test
    public void invitedCountNeedsInvitesOnALoginAndAGameServer() {
        // With the user id set and no game user id, the error is "user not enter game".
        WACoreProxy.setGameUserId("");
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        // With both ids empty, the error becomes "user not login", so the login check comes before
        // the role check.
        WACoreProxy.setUserId("");
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        // Once invites are disabled, both calls fail with "invite function disable" even though
        // there is no login, so this check runs first. Nothing here is awaited, because these
        // errors are answered at once.
        InviteManagerHolder.instance.inviteEnabled = false; // as an app without a OneLink template
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        CalneFen.Social.shareInviteLink(game, 0, record("share"));
        assertEquals(List.of("count:error:400:user not enter game", "count:error:400:user not login",
                "count:error:400:invite function disable", "share:error:400:invite function disable"), results);
    }

    /** Graph calls need a Facebook user; an unknown object or edge is Facebook's error. */
    @Test
    public void facebookGraphErrors() {
        // With no Facebook user, the friends query comes back with Facebook's error 190.
        facebookUser(null);
        WASocialProxy.queryFriends(game, "FACEBOOK", wa("friends"));
        until(() -> results.size() == 1);
        facebookUser("1720000000000011");
        // The request id is one the graph does not know, which gives error 803 and echoes the id.
        WASocialProxy.fbDeleteRequest(game, "502000000000999_1720000000000011", wa("delete"));
        // The "likes" edge is unknown on "me", which gives error 2500.
        WASocialProxy.queryFBGraphObjects(game, "me/likes", wa("likes"));
        until(() -> results.size() == 3);
        assertEquals(List.of("friends:error:190:An active access token must be used to query information about the current user.",
                "delete:error:803:(#803) Some of the aliases you requested do not exist: 502000000000999_1720000000000011",
                "likes:error:2500:Unknown path components: /likes"), results);
    }

    /** Facebook's request checks: a logged-in user, a message, recipients or a filter. */
    @Test
    public void facebookRequestRules() {
        facebookUser(null);
        // These checks answer at once, so no until is needed before the assertion.
        WASocialProxy.sendRequest(game, "FACEBOOK", "Hi", "100000000000101", wa("noUser"), null);
        facebookUser("1720000000000012");
        WASocialProxy.fbSendGift(game, "", "gem_1", null, null, wa("noMessage"));
        // This overload also takes a title and a filters value, and giving both recipients and
        // "app_users" as filters is refused.
        WASocialProxy.sendRequest(game, "FACEBOOK", "t", "Hi", "100000000000101", "app_users", null, wa("both"), null);
        assertEquals(List.of("noUser:error:400:A game request needs a logged-in Facebook user",
                "noMessage:error:400:Must specify a message for the game request",
                "both:error:400:Parameters to and filters are mutually exclusive"), results);
    }

    /** The install reward needs a Facebook user and is claimed once; an event reward needs an invite behind it. */
    @Test
    public void facebookInviteRewardRules() {
        facebookUser(null);
        // With no Facebook user logged in, the install reward is refused before any request is
        // sent.
        WASocialProxy.inviteInstallReward(game, "FACEBOOK", wa("noUser"));
        facebookUser("1720000000000013"); // invited by nobody
        WASocialProxy.inviteInstallReward(game, "FACEBOOK", wa("install"));
        until(() -> results.size() == 2);
        // A second install claim for the same user is refused as already claimed.
        WASocialProxy.inviteInstallReward(game, "FACEBOOK", wa("again"));
        // The event reward names the role path app/user/server/role and fails, because that role
        // was not invited.
        WASocialProxy.inviteEventReward("FACEBOOK", "level_10", wa("event"));
        until(() -> results.size() == 4);
        // The regex cuts the install result down to "install:<code>", so the assertion does not
        // depend on the reward's payload.
        assertEquals(List.of("noUser:error:400:invite install reward: no Facebook user logged in", "install:200",
                "again:error:400:invite install reward already claimed",
                "event:error:400:calnefen-test-app/100001/s1/role42 was not invited on FACEBOOK"),
                results.stream().map(r -> r.replaceAll("^(install:\\d+).*", "$1")).toList());
    }

    /** Calls no platform of this app serves answer 400 or only log; an unknown platform has no component. */
    @Test
    public void callsNoPlatformServes() {
        // App invite and join group are not served on this app and answer 400 "Social api not
        // supported".
        WASocialProxy.appInvite(game, "FACEBOOK", "t", "m", wa("appInvite"));
        WASocialProxy.joinGroup(game, "FACEBOOK", "g1", "{}", wa("join"));
        WASocialProxy.queryUserDetail(game, "GOOGLE", "{}", wa("detail")); // logged only
        // With a null callback nothing is recorded.
        WASocialProxy.entryShareInit(game, null);
        // A platform with no "SOC" module fails at lookup with its own message.
        WASocialProxy.queryFriends(game, "VK", wa("vk"));
        assertFalse(WASocialProxy.isAvailable("VK"));
        assertEquals("APPSFLYER", WASocialProxy.getCurrChannel()); // the first SOC platform but WINGA
        // The detail query and entryShareInit add no entries, so only three results are expected.
        assertEquals(List.of("appInvite:error:400:Social api not supported: app invite",
                "join:error:400:Social api not supported: join group",
                "vk:error:400:Platform \"VK\" not found module named \"SOC\""), results);
    }
}
