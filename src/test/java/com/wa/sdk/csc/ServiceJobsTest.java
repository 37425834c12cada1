/*
 * Drives the AIHelp and game-review entry points the way a game calls them and checks the page
 * each one opens and the callbacks each one reports. Three of the four tests compare the inherited
 * results list in order, so the order of calls inside a test is itself under test. The AIHelp page
 * is read back as text through page(opened()).
 */
package com.wa.sdk.csc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calnefen.core.CalneFen;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.ui.activity.GameReviewDialogActivity;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;

import java.util.List;

/** Each customer-service and game-review job as the game calls it, on the GOOGLE plugin. */
public class ServiceJobsTest extends ServiceHost {

    @Test
    @SuppressWarnings("unchecked")
    public void aiHelpFromCalneFen() {
        assertTrue(CalneFen.AiHelp.isEnable());
        // Queried before any message exists, so the first result is 0.
        CalneFen.AiHelp.getUnreadMessageCount(record("unread"));
        settle(50);
        AIHelpSupport.addUnreadMessages(2); // the support team answered this user
        CalneFen.AiHelp.getUnreadMessageCount(record("unread"));
        settle(50);
        WACscProxy.setSDKLanguage("de");
        CalneFen.AiHelp.show();
        // Entrance E001 is the general service entry. Opening the page takes the 2 unread
        // messages, which is why the later query gives 0 again.
        assertEquals("Customer service\nEntrance: E001\nUser: Hero (100001), server s1\nLanguage: de\n2 new messages",
                page(opened()));
        CalneFen.AiHelp.getUnreadMessageCount(record("unread"));
        settle(50);
        assertEquals(List.of("unread:200:0", "unread:200:2", "unread:200:0"), results);
    }

    @Test
    public void gameReviewFeedbackEntrance() {
        assertTrue(WACscProxy.isOpenGameReviewAiHelp());
        WACscProxy.openGameReviewAiHelp();
        // The game-review route opens entrance E002, not E001.
        assertTrue(page(opened()).startsWith("Customer service\nEntrance: E002\n"));
    }

    @Test
    public void gameReviewDialogRejectAiHelpAndRate() {
        assertTrue(CalneFen.GameReview.isEnable());
        // The results are 3, 2 and 1 in button order: reject, AIHelp, rate.
        int[] buttons = {R.id.wa_sdk_btn_reject, R.id.wa_sdk_btn_aihelp, R.id.wa_sdk_btn_review};
        for (int button : buttons) {
            CalneFen.GameReview.show(game, review("review"));
            Activity dialog = opened();
            assertTrue(dialog instanceof GameReviewDialogActivity);
            dialog.findViewById(button).performClick();
            backToGame(dialog);
        }
        // the feedback button opened AIHelp's game-review entrance
        assertTrue(page(opened()).contains("Entrance: E002"));
        assertEquals(List.of("review:3", "review:2", "review:1"), results);
    }

    @Test
    public void inAppReviewFromTheWaProxy() {
        WAUserProxy.openReview(game, wa("openReview"));
        settle(50);
        assertEquals(List.of("openReview:200:true"), results);
    }
}
