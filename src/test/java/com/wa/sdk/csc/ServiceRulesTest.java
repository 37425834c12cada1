/*
 * Checks the limits on the review and AIHelp jobs: a per-role show limit read from manifest
 * meta-data, the server switch for the review, the local switch and app id for AIHelp, and the
 * unread mark on the customer center's service entry. Failures are read from the results list as
 * label:error:code:message strings.
 */
package com.wa.sdk.csc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.calnefen.core.CalneFen;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

import java.util.List;

/**
 * The rules the customer-service and review jobs rest on: how often the review shows, a review
 * or AIHelp that the online parameters turn off, and the unread mark in the customer center.
 */
public class ServiceRulesTest extends ServiceHost {

    @Test
    public void theReviewShowsAsOftenAsTheManifestAllowsForEachRole() {
        // The meta-data is edited in the shadow package info, so the app reads a limit of 1 as if
        // the manifest declared it.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putInt("com.wa.sdk.GAME_REVIEW_TIMES", 1);
        CalneFen.GameReview.show(game, review("review"));
        Activity dialog = opened();
        dialog.onBackPressed(); // back counts as no
        backToGame(dialog);
        // The same role a second time is over the limit of 1, so nothing opens and the callback
        // gets 400.
        CalneFen.GameReview.show(game, review("review"));
        settle(50);
        assertNull(opened());
        // Another game user id is counted apart, so its dialog opens again.
        WACoreProxy.setGameUserId("role43");
        CalneFen.GameReview.show(game, review("review"));
        assertNotNull(opened());
        // The back press answers 3, the same value the reject button gives.
        assertEquals(List.of("review:3", "review:error:400:Game Review times limit reached."), results);
    }

    @Test
    public void aReviewTheServerTurnsOffFailsAtOnce() {
        WASdkOnlineParameter.getInstance().getClientParameter().setIsOpenGameReview(0);
        assertFalse(CalneFen.GameReview.isEnable());
        CalneFen.GameReview.show(game, review("review"));
        settle(50);
        assertNull(opened());
        assertEquals(List.of("review:error:400:Game Review function is close"), results);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aiHelpSwitchedOffOrNotSetUpOpensNothing() {
        android.content.SharedPreferences config = game.getSharedPreferences("wa_sdk_config", Context.MODE_PRIVATE);
        // Switch 0 turns off AiHelp alone. The game-review entrance stays open until the AIHelp
        // app id is removed too.
        config.edit().putInt("wa_sdk_customer_service_switch_v2", 0).commit();
        assertFalse(CalneFen.AiHelp.isEnable());
        assertTrue(WACscProxy.isOpenGameReviewAiHelp());
        config.edit().remove("sp_key_aihelp_appid").commit();
        assertFalse(WACscProxy.isOpenGameReviewAiHelp());
        CalneFen.AiHelp.show();
        WACscProxy.openGameReviewAiHelp();
        CalneFen.AiHelp.getUnreadMessageCount(record("unread"));
        assertNull(opened());
        // show and openGameReviewAiHelp report nothing, so the one result is the unread query's
        // error.
        assertEquals(List.of("unread:error:400:AIHelp is not configured"), results);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unreadMessagesMarkTheCustomerCentersServiceEntryUntilItOpens() {
        CalneFen.AiHelp.getUnreadMessageCount(record("unread"));
        settle(50);
        AIHelpSupport.addUnreadMessages(1);
        CalneFen.User.showCustomerCenter(game, null);
        settle(50);
        ViewGroup service = dialog().findViewById(R.id.wa_sdk_btn_2);
        assertEquals("Customer Service", service.getTag());
        // One unread message marks the entry with a child tagged RedDot. A click drops the mark,
        // closes the center and opens AIHelp with that message.
        assertNotNull(service.findViewWithTag("RedDot"));
        service.performClick();
        assertNull(service.findViewWithTag("RedDot"));
        assertNull(dialog());
        assertTrue(page(opened()).endsWith("\n1 new messages"));
    }
}
