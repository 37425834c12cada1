/*
 * Checks the limits around the pass and coins calls. After logout each call fails with 400 and the
 * cached balance drops to 0. The pass UI needs a server id. One-time pass gifts are kept per role
 * and stay claimed. An immediate second getCoinsInfo is refused. Closing the discount offer
 * cancels the pay.
 */
package com.wa.sdk.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calnefen.core.CalneFen;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.user.WAUserProxy;

import backend.WaPassCoins;

import org.junit.Test;

import java.util.List;

/** The rules under the pass and coins jobs: login, the role, the server's gift states, throttling, the coins offer. */
@SuppressWarnings("unchecked")
public class PassCoinsRulesTest extends PassCoinsHost {

    @Test
    public void afterLogoutNothingAnswersAndTheCoinsAreCleared() {
        WaPassCoins.recharge(userId, 300);
        CalneFen.Coins.getCoinsInfo(record("coins"));
        // The balance of 300 is now cached, so the check after logout shows that the logout clears
        // it.
        until(() -> results.size() == 1);
        WAUserProxy.logout();
        CalneFen.Pass.getPassInfo(record("pass"));
        CalneFen.Pass.showPassUI(game, record("passUI"));
        CalneFen.Coins.getCoinsInfo(record("coins"));
        CalneFen.Coins.showCoinsGuide(game, record("guide"));
        // None of the calls are awaited, so the wait gives any late answer time to arrive.
        settle(50);
        assertEquals(List.of("coins:200:{coinsAmount=300, isEnableCoins=true}", "pass:error:400:user not login",
                "passUI:error:400:user not login", "coins:error:400:failed, user not login",
                "guide:error:400:function disable"), results);
        assertEquals(0, CoinsManagerHolder.instance.getCoinsInfo().coinsAmount);
    }

    @Test
    public void passUiNeedsARole() {
        // An empty server id alone makes the role invalid, and the refusal comes at once.
        WACoreProxy.setServerId("");
        CalneFen.Pass.showPassUI(game, record("passUI"));
        assertEquals(List.of("passUI:error:400:user game info is invalid"), results);
    }

    @Test
    public void passGiftsFollowThePassAndStayClaimed() {
        // A 7-day pass enables the pass one-time and daily buttons.
        WaPassCoins.subscribePass(userId, 7);
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        CalneFen.Pass.showPassUI(game, record("passUI"));
        until(() -> !results.isEmpty());
        View oneTime = dialog().findViewById(R.id.wa_sdk_btn_pass_onetime);
        assertTrue(oneTime.isEnabled() && dialog().findViewById(R.id.wa_sdk_btn_pass_daily).isEnabled());
        oneTime.performClick();
        // The one-time gift is claimed once the button turns selected.
        until(oneTime::isSelected);
        dialog().findViewById(R.id.wa_sdk_btn_close).performClick();
        CalneFen.TrackEvent.enterGameServer("s1", "role43", "Second", 1); // another role has its own gifts
        CalneFen.Pass.showPassUI(game, record("passUI"));
        until(() -> results.size() == 2);
        // Role role43 on the same server and account still has its one-time gift open.
        assertTrue(dialog().findViewById(R.id.wa_sdk_btn_pass_onetime).isEnabled());
        dialog().findViewById(R.id.wa_sdk_btn_close).performClick();
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        CalneFen.Pass.showPassUI(game, record("passUI"));
        until(() -> results.size() == 3);
        View again = dialog().findViewById(R.id.wa_sdk_btn_pass_onetime);
        // Back on role42 the gift is still claimed, so the state comes from the server per role
        // and not from the closed dialog.
        assertTrue(again.isSelected());
        assertFalse(again.isEnabled());
    }

    @Test
    public void coinsInfoAtMostOnceInThreeSeconds() {
        CalneFen.Coins.getCoinsInfo(record("coins"));
        until(() -> !results.isEmpty());
        // The second call is refused at once, without a server request, so no until is needed.
        CalneFen.Coins.getCoinsInfo(record("coins"));
        assertEquals(List.of("coins:200:{coinsAmount=0, isEnableCoins=true}",
                "coins:error:400:failed, too frequency, please try again later"), results);
    }

    @Test
    public void closingTheCoinsOfferCancelsThePay() {
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        CalneFen.User.pay(game, "gem_chest", "order_2", record("pay"));
        until(() -> dialog() instanceof CoinsDiscountPayDialog);
        // The close icon dismisses the offer without paying.
        dialog().findViewById(R.id.wa_sdk_iv_close).performClick();
        settle(50);
        // Only the cancel is recorded, and nothing is paid.
        assertEquals(List.of("pay:cancel"), results);
    }
}
