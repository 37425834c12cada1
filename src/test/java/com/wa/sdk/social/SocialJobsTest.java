/*
 * Calls each social job through CalneFen.Social or WASocialProxy on the GOOGLE plugin and checks
 * the labelled callback strings in results. Facebook jobs use facebookUser to set the current
 * token and profile. Each Facebook request dialog is a screen started for a result, which screen()
 * runs and hands back. Google game services answer without a screen until displayAchievement.
 * Callbacks land later, so tests wait with until on the size of results. Where the arrival order
 * is not fixed, they compare labels after sorting. The invite test switches between the inviter
 * (100001, role42) and an invited user, so the current ids decide whom a report is for.
 */
package com.wa.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.calnefen.core.CalneFen;
import com.facebook.LocalGraph;
import com.google.android.gms.games.LocalAchievementsActivity;
import com.wa.sdk.common.WASharedPrefHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Each social job as the game calls it, on the GOOGLE plugin. */
public class SocialJobsTest extends SocialHost {

    private static final String ANA = "100000000000101", CLEO = "100000000000103"; // the test account's friends

    /**
     * The link made on the OneLink template, kept by the server, shared through the chooser; a friend
     * who opens it and plays counts. A link that names no inviter is ignored.
     */
    @Test
    public void shareInviteLinkFromCalneFenAndTheInvitedCount() {
        CalneFen.Social.shareInviteLink(game, 0, record("share"));
        until(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // The share intent is the EXTRA_INTENT wrapped inside the chooser intent, and its
        // EXTRA_TEXT carries the invite link.
        Intent send = shadowOf(game).peekNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.matches("Play with me: https://app\\.onelink\\.me/cf01/\\w+"));
        // Picking an app in the chooser is what completes the share with 200.
        chooser("org.chat/.Send");
        assertEquals(List.of("share:200:null"), results);

        AppsFlyerLib.openOneLink("https://app.onelink.me/cf01?deep_link_value=summer_sale");
        // A OneLink with only deep_link_value names no inviter: the SDK logs that its params are
        // empty and counts nothing.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("handleSubscribeForDeepLink params is empty")));
        AppsFlyerLib.openOneLink(text.substring(text.indexOf("https:"))); // a friend opens it, logs in and plays
        // The friend plays as user 100002, role7. Completing the tutorial is the event that sends
        // the invite reward report.
        role("100002", "s1", "role7");
        CalneFen.TrackEvent.tutorialCompleted();
        until(() -> !WASharedPrefHelper.newInstance(game, "wa_sdk_deep_link_config")
                .contains("sp_key_deep_link_upload_flag_user_invite100002")); // the server took its reward report: the app drops its flag
        role("100001", "s1", "role42");
        // Back as the inviter, the count is 1: only the link that named an inviter counted.
        // results[0] holds the share result, so the count sits at index 1.
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        until(() -> results.size() == 2);
        assertEquals("count:200:1", results.get(1));
    }

    @Test
    public void facebookFriendsAndGraphObjects() {
        facebookUser("1720000000000001");
        WASocialProxy.queryFriends(game, "FACEBOOK", wa("friends"));
        WASocialProxy.queryInvitableFriends(game, "FACEBOOK", 5, wa("invitable"));
        WASocialProxy.queryFBGraphObjects(game, "me", wa("me"));
        until(() -> results.size() == 3);
        // The friends query gives Ana and Ben out of a total_count of 3; the invitable query gives
        // Cleo only.
        assertTrue(results.get(0), results.get(0).matches("friends:200:WAFriendsResult\\{friends=\\[\\{\"id\":\"100000000000101\",\"name\":\"Ana Test\"}, \\{\"id\":\"100000000000102\",\"name\":\"Ben Test\"}].*, total_count=3}.*"));
        assertTrue(results.get(1), results.get(1).startsWith("invitable:200:WAFriendsResult{friends=[{\"id\":\"100000000000103\",\"name\":\"Cleo Test\"}]"));
        assertTrue(results.get(2), results.get(2).startsWith("me:200:WAFBGraphObjectResult{objects=[{\"id\":\"1720000000000001\",\"name\":\"Test User\"}]"));
    }

    /** Requests, gifts and invites through Facebook's request dialog; gifts from friends read and deleted. */
    @Test
    public void facebookRequestsGiftsAndInvites() {
        facebookUser("1720000000000002");
        // Each call starts a request screen for a result, and screen() must run it before the next
        // call takes the next started activity.
        WASocialProxy.sendRequest(game, "FACEBOOK", "Play with me", CLEO, wa("request"), "level_5");
        screen();
        WASocialProxy.fbSendGift(game, "Take this", "gem_1", "app_users", null, wa("gift"));
        screen();
        WASocialProxy.fbAskForGift(game, "Need gems", "gem_1", "app_non_users", null, wa("ask"));
        screen();
        WASocialProxy.gameInvite(game, "FACEBOOK", "Invite", "Join me", List.of(CLEO), wa("invite"));
        screen();
        // Each result is cut to its label and recipients: the app_users gift goes to Ana and Ben,
        // and the app_non_users ask goes to Cleo.
        assertEquals(List.of("request:[100000000000103]", "gift:[100000000000101, 100000000000102]",
                        "ask:[100000000000103]", "invite:[100000000000103]"),
                results.stream().map(r -> r.replaceAll(":200:WA\\w+\\{requestId='\\d+', recipients=(.*?)}.*", ":$1")).toList());

        // The id used to read and delete the gift is friendRequest's return with an underscore and
        // the current Facebook user id appended.
        String gift = LocalGraph.friendRequest(ANA, "send", "gem_1", "For you") + "_1720000000000002";
        LocalGraph.friendRequest(ANA, "askfor", "gem_2", "Help");
        results.clear();
        WASocialProxy.fbQueryReceivedGifts(game, wa("gifts"));
        WASocialProxy.fbQueryAskForGiftRequests(game, wa("asks"));
        WASocialProxy.fbDeleteRequest(game, gift, wa("delete"));
        // All three queries must answer before their results are read by index.
        until(() -> results.size() == 3);
        assertTrue(results.get(0), results.get(0).matches("gifts:200:WAFBGameRequestResult\\{requests=\\[\\{\"id\":\"" + gift + "\",\"from\":\\{\"id\":\"" + ANA + "\".*\"action_type\":\"send\",\"object\":\\{\"id\":\"gem_1\"}.*}], .*"));
        assertTrue(results.get(1), results.get(1).contains("\"action_type\":\"askfor\",\"object\":{\"id\":\"gem_2\"}"));
        assertTrue(results.get(2), results.get(2).startsWith("delete:200:"));
    }

    /** An invite recorded by role42 rewards it when the invited Facebook user installs and plays. */
    @Test
    public void facebookInviteRecordInstallAndEventRewards() {
        facebookUser("1720000000000003");
        // role42 records an invite of Cleo; the later reward calls run as Cleo's Facebook user and
        // role.
        WASocialProxy.createInviteRecord("FACEBOOK", "fb_invite", List.of(CLEO), wa("record"));
        until(() -> results.size() == 1);
        facebookUser(CLEO); // Cleo's device, her role
        role("100003", "s1", "role9");
        WASocialProxy.inviteInstallReward(game, "FACEBOOK", wa("install"));
        until(() -> results.size() == 2);
        WASocialProxy.inviteEventReward("FACEBOOK", "level_10", wa("event"));
        until(() -> results.size() == 3);
        // Each result is cut to label:code before the comparison.
        assertEquals(List.of("record:200", "install:200", "event:200"), results.stream().map(r -> r.replaceAll("^(\\w+:\\d+).*", "$1")).toList());
    }

    @Test
    public void gameServicesThroughGoogle() {
        assertTrue(WASocialProxy.isAvailable("GOOGLE"));
        WASocialProxy.signInGame(game, "GOOGLE", wa("signIn"));
        WASocialProxy.isGameSignedIn(game, "GOOGLE", wa("signedIn"));
        WASocialProxy.unlockAchievement(game, "GOOGLE", "ach_1", wa("unlock"));
        WASocialProxy.increaseAchievement(game, "GOOGLE", "ach_2", 2, wa("increase"));
        WASocialProxy.uploadScore(game, "GOOGLE", 100, "{}", wa("score")); // no ranks there: logged only
        // Five calls give only four results, because uploadScore adds none.
        until(() -> results.size() == 4);
        WASocialProxy.loadAchievements(game, "GOOGLE", true, wa("load"));
        until(() -> results.size() == 5);
        // ach_1 is unlocked with state 0, and ach_2 has 2 steps with state 2.
        assertTrue(results.get(4), results.get(4).contains("data=[WAAchievement{id='ach_1', name='ach_1', state=0, currentSteps=0}, "
                + "WAAchievement{id='ach_2', name='ach_2', state=2, currentSteps=2}]"));
        assertTrue(results.toString(), results.stream().anyMatch(r -> r.startsWith("signIn:200:WAPlayer{id='g")));
        // Sorting makes the comparison independent of the order in which the callbacks arrive.
        assertEquals(List.of("increase:200", "load:200", "signIn:200", "signedIn:200", "unlock:200"),
                results.stream().map(r -> r.replaceAll("^(\\w+:\\d+).*", "$1")).sorted().toList());
        WASocialProxy.displayAchievement(game, "GOOGLE");
        until(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // displayAchievement starts LocalAchievementsActivity for a result.
        assertEquals(LocalAchievementsActivity.class.getName(),
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
