package com.wa.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calnefen.core.CalneFen;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.InviteLinkCallback;
import com.wa.sdk.wa.InviteLinkCallback3;
import com.wa.sdk.wa.InviteLinkRequestCallback;
import com.wa.sdk.wa.InviteManager;
import com.wa.sdk.wa.InviteManagerHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the invite jobs rest on. */
public class SocialRulesTest extends SocialHost {

    /** The link of role42 made and kept by the server, then shared on the platform shareType names. */
    private void makeLink(int shareType) {
        InviteManager invites = InviteManagerHolder.instance;
        String link = "https://calnefen.onelink.me/cf01/role42";
        WAISocial social = (WAISocial) WAComponentFactory.createComponent("WINGA", "SOC");
        InviteLinkCallback shared = new InviteLinkCallback(invites, null, shareType, wa("share"), game);
        InviteManager.createInvite(invites, "100001", "s1", "role42", link, new InviteLinkCallback3(
                new InviteLinkRequestCallback(invites, new HashMap<>(), "100001", "s1", "role42", shared, social, "t", "s"), link));
    }

    @Test
    public void shareClosedWithoutAChoiceIsCancelledAndFacebookNeedsItsComponent() {
        makeLink(0);
        ShadowActivity host = shadowOf(game);
        until(() -> host.peekNextStartedActivityForResult() != null);
        CalneFen.onActivityResult(game, host.getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
        makeLink(1);
        until(() -> results.size() == 2);
        assertEquals(List.of("share:cancel", "share:error:400:shareWithFacebook not fount facebook social module"), results);
    }

    @Test
    public void rewardsCountOnlyInviteesOfAMadeLinkOtherThanTheInviter() {
        Map<String, String> role42 = Map.of("userId", "100001", "serverId", "s1", "gameUserId", "role42",
                "appId", "calnefen-test-app", "clientId", "c1");
        InviteManager.saveInviteReward(InviteManagerHolder.instance, new HashMap<>(role42), 6); // no link yet, no retry
        settle(300);
        makeLink(0);
        until(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        InviteManager.saveInviteReward(InviteManagerHolder.instance, new HashMap<>(role42), 6); // role42 itself
        settle(300);
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        until(() -> !results.isEmpty());
        assertEquals(List.of("count:200:0"), results);
    }

    @Test
    public void invitedCountNeedsInvitesOnALoginAndAGameServer() {
        WACoreProxy.setGameUserId("");
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        WACoreProxy.setUserId("");
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        InviteManagerHolder.instance.inviteEnabled = false; // as an app without a OneLink template
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        CalneFen.Social.shareInviteLink(game, 0, record("share"));
        assertEquals(List.of("count:error:400:user not enter game", "count:error:400:user not login",
                "count:error:400:invite function disable", "share:error:400:invite function disable"), results);
    }
}
