package com.wa.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.calnefen.core.CalneFen;
import com.google.android.gms.games.LocalAchievementsActivity;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.wa.InviteLinkCallback;
import com.wa.sdk.wa.InviteLinkCallback3;
import com.wa.sdk.wa.InviteLinkRequestCallback;
import com.wa.sdk.wa.InviteManager;
import com.wa.sdk.wa.InviteManagerHolder;
import com.wa.sdk.wa.social.receiver.SysShareBroadcastReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each social job as the game calls it, on the GOOGLE plugin. */
public class SocialJobsTest extends SocialHost {

    @Test
    @SuppressWarnings("unchecked")
    public void shareInviteLinkAndInvitedCountFromCalneFen() {
        CalneFen.Social.shareInviteLink(game, 0, record("share"));
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        until(() -> results.size() == 2);
        // the link itself comes from the APPSFLYER component, which this app doesn't ship
        assertEquals(List.of("share:error:400:generateInviteLink not fount appsflyer social module", "count:200:0"), results);
    }

    /** A link made: kept by the server, shared through the chooser, an invitee's reward counted. */
    @Test
    public void invitationSharedThroughTheSystemAndCounted() {
        InviteManager invites = InviteManagerHolder.instance;
        String link = "https://calnefen.onelink.me/cf01/role42";
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("WINGA", "SOC");
        InviteLinkCallback shared = new InviteLinkCallback(invites, null, 0, wa("share"), game);
        InviteManager.createInvite(invites, "100001", "s1", "role42", link, new InviteLinkCallback3(
                new InviteLinkRequestCallback(invites, new HashMap<>(), "100001", "s1", "role42", shared, social, "t", "s"), link));
        ShadowActivity host = shadowOf(game);
        until(() -> host.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = host.getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("Play with me: " + link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://127.0.0.1:18661/wa/invite.html", send.getStringExtra(Intent.EXTRA_TITLE));
        // the user picks an app: the chooser's broadcast, then the result
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(game, SysShareBroadcastReceiver.class)
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("org.chat", "org.chat.Send")));
        settle(50);
        CalneFen.onActivityResult(game, chooser.requestCode, Activity.RESULT_OK, null);
        assertEquals(List.of("share:200:null"), results);

        role("100002", "s1", "role7"); // a friend who came through the link
        Map<String, String> inviter = Map.of("userId", "100001", "serverId", "s1", "gameUserId", "role42",
                "appId", "calnefen-test-app", "clientId", "c1");
        InviteManager.saveInviteReward(invites, new HashMap<>(inviter), 0);
        InviteManager.saveInviteReward(invites, new HashMap<>(inviter), 0); // counted once
        settle(300);
        role("100001", "s1", "role42");
        WASocialProxy.getShareFriendsCount(wa("count"));
        until(() -> results.size() == 2);
        assertEquals("count:200:1", results.get(1));
    }

    @Test
    public void gameServicesThroughGoogle() {
        assertTrue(WASocialProxy.isAvailable("GOOGLE"));
        assertEquals("GOOGLE", WASocialProxy.getCurrChannel());
        WASocialProxy.signInGame(game, "GOOGLE", wa("signIn"));
        WASocialProxy.isGameSignedIn(game, "GOOGLE", wa("signedIn"));
        WASocialProxy.unlockAchievement(game, "GOOGLE", "ach_1", wa("unlock"));
        WASocialProxy.increaseAchievement(game, "GOOGLE", "ach_2", 2, wa("increase"));
        WASocialProxy.uploadScore(game, "GOOGLE", 100, "{}", wa("score")); // no ranks there: logged only
        until(() -> results.size() == 4);
        assertTrue(results.toString(), results.stream().anyMatch(r -> r.startsWith("signIn:200:WAPlayer{id='g")));
        assertEquals(List.of("increase:200", "signIn:200", "signedIn:200", "unlock:200"),
                results.stream().map(r -> r.replaceAll("^(\\w+:\\d+).*", "$1")).sorted().toList());
        WASocialProxy.displayAchievement(game, "GOOGLE");
        until(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        assertEquals(LocalAchievementsActivity.class.getName(),
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void facebookCallsWithoutItsSocialComponent() {
        assertTrue(!WASocialProxy.isAvailable("FACEBOOK"));
        WASocialProxy.queryFriends(game, "FACEBOOK", wa("friends"));
        WASocialProxy.fbQueryReceivedGifts(game, wa("gifts"));
        assertEquals(List.of("friends:error:400:Platform \"FACEBOOK\" not found module named \"SOC\"",
                "gifts:error:400:Platform \"FACEBOOK\" not found module named \"SOC\""), results);
    }
}
