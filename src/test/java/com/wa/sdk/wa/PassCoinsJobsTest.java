/*
 * Runs each pass and coins call that the game makes through CalneFen.Pass, CalneFen.Coins and
 * CalneFen.User.pay, after PassCoinsHost has logged a guest in and cleared results. Server-side
 * state is set for userId with WaPassCoins.subscribePass and recharge. The SDK calls follow, their
 * callbacks are recorded as "tag:code:data" strings, and the list is checked in order. Dialogs are
 * reached through dialog() and driven by clicking their views. The payment tests follow the coins
 * path: a pay opens a coins alert or, when the balance is too low for a large price, a discount
 * offer whose refresh brings in the new balance, and confirming spends coins and tells the
 * listener.
 */
package com.wa.sdk.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.calnefen.core.CalneFen;

import backend.WaPassCoins;

import org.junit.Test;

import java.util.List;

/** Each pass and coins job as the game calls it through CalneFen, on the GOOGLE plugin. */
@SuppressWarnings("unchecked")
public class PassCoinsJobsTest extends PassCoinsHost {

    @Test
    public void passSwitchesAndInfo() {
        assertTrue(CalneFen.Pass.isOpenPass());
        assertTrue(CalneFen.Pass.isOpenPassUI());
        // Before any subscription, every pass field is 0.
        CalneFen.Pass.getPassInfo(record("pass"));
        until(() -> results.size() == 1);
        // The 30-day pass is set on the server, and the next getPassInfo fetches it anew.
        WaPassCoins.subscribePass(userId, 30);
        CalneFen.Pass.getPassInfo(record("pass"));
        until(() -> results.size() == 2);
        assertEquals("pass:200:{passStatus=0, subscribeStatus=0, passExpireTimestamp=0, passExpireDays=0}", results.get(0));
        // The expiry timestamp depends on the clock, so only its digits are matched, while the
        // days must be 30.
        assertTrue(results.get(1), results.get(1).matches("pass:200:\\{passStatus=1, subscribeStatus=1, passExpireTimestamp=\\d+, passExpireDays=30}"));
    }

    @Test
    public void passUiClaimsTheDailyGift() {
        // The pass UI needs a role, so the role is entered first.
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        CalneFen.Pass.showPassUI(game, record("passUI"));
        until(() -> !results.isEmpty());
        assertEquals(List.of("passUI:200:null"), results);
        PassUiDialog ui = (PassUiDialog) dialog();
        assertFalse(ui.findViewById(R.id.wa_sdk_btn_pass_daily).isEnabled()); // no pass
        // The normal daily gift can be claimed without a pass, and the click sends the claim.
        ui.findViewById(R.id.wa_sdk_btn_normal_daily).performClick();
        // The button turns selected only once the server accepts the claim, and then stays
        // disabled.
        until(() -> ui.findViewById(R.id.wa_sdk_btn_normal_daily).isSelected());
        assertFalse(ui.findViewById(R.id.wa_sdk_btn_normal_daily).isEnabled());
    }

    @Test
    public void passUserGuideCopiesTheUserCenterLink() {
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        CalneFen.Pass.showPassUserGuide(game, record("guide"));
        until(() -> !results.isEmpty());
        assertEquals(List.of("guide:200:null"), results);
        // The copy button puts the user-center link on the system clipboard.
        dialog().findViewById(R.id.wa_sdk_btn_copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The link must carry an eight-digit cid and goto=pass.
        assertTrue(link, link.matches("http://127.0.0.1:18661/wa/user_center.html\\?cid=\\d{8}&goto=pass"));
    }

    @Test
    public void coinsChangeReachesTheListener() {
        // The listener is registered before the recharge so that it hears the new balance.
        CalneFen.Coins.listenCoinsChange(record("listener"));
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        WaPassCoins.recharge(userId, 500); // bought on the platform's recharge center
        CalneFen.Coins.getCoinsInfo(record("coins"));
        until(() -> results.size() == 2);
        // The listener's entry comes before the getCoinsInfo callback, so the fetch notifies
        // listeners first.
        assertEquals(List.of("listener:200:{coinsAmount=500, isEnableCoins=true}", "coins:200:{coinsAmount=500, isEnableCoins=true}"), results);
    }

    @Test
    public void coinsGuideShowsTheBalance() {
        WaPassCoins.recharge(userId, 120);
        CalneFen.Coins.getCoinsInfo(record("coins"));
        until(() -> results.size() == 1);
        // The guide answers at once, so index 1 is already filled without waiting.
        CalneFen.Coins.showCoinsGuide(game, record("guide"));
        assertEquals("guide:200:null", results.get(1));
        assertTrue(dialog() instanceof CoinsInfoDialog);
        // The dialog shows the 120 balance cached by the fetch just before it.
        assertEquals("120", ((TextView) dialog().findViewById(R.id.wa_sdk_tv_coins_amount)).getText().toString());
    }

    @Test
    public void payingWithCoinsSpendsThemAndTellsTheListener() {
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        WaPassCoins.recharge(userId, 500);
        CalneFen.Coins.getCoinsInfo(record("coins"));
        until(() -> results.size() == 1);
        // The listener is added after the first fetch, so it hears only the change that the pay
        // makes.
        CalneFen.Coins.listenCoinsChange(record("listener"));
        CalneFen.User.pay(game, "gem_1", "order_1", record("pay")); // 99 coins or Google's 0.99 USD
        // A balance of 500 covers the price, so the coins alert opens instead of Google's payment.
        until(() -> dialog() instanceof CoinsUseAlertDialog);
        CoinsManagerHolder.instance.lastSilentRequestTime = 0; // the login's refresh was just now
        dialog().findViewById(R.id.wa_sdk_btn_confirm).performClick();
        until(() -> results.size() == 3);
        // 500 - 99 = 401. The coins pay reports platform WPAY with price 0.
        assertEquals(List.of("coins:200:{coinsAmount=500, isEnableCoins=true}", PAID.replace("$", "gem_1', extInfo='order_1"),
                "listener:200:{coinsAmount=401, isEnableCoins=true}"), results);
    }

    @Test
    public void aLargePaymentOffersTheCoinsDiscountAndPaysOnceTheCoinsAreThere() {
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        CalneFen.Coins.listenCoinsChange(record("listener"));
        CalneFen.User.pay(game, "gem_chest", "order_2", record("pay")); // 99.99 USD, at the discount threshold
        // With no coins the 99.99 price gets the discount offer instead.
        until(() -> dialog() instanceof CoinsDiscountPayDialog);
        WaPassCoins.recharge(userId, 10000); // bought in the recharge center
        // The refresh fetches the 10000 balance and tells the listener. Since that now covers the
        // price, the coins alert replaces the offer.
        dialog().findViewById(R.id.wa_sdk_iv_refresh).performClick();
        until(() -> dialog() instanceof CoinsUseAlertDialog);
        CoinsManagerHolder.instance.lastSilentRequestTime = 0;
        dialog().findViewById(R.id.wa_sdk_btn_confirm).performClick();
        until(() -> results.size() == 3);
        // 10000 - 9999 = 1 left after the chest.
        assertEquals(List.of("listener:200:{coinsAmount=10000, isEnableCoins=true}", PAID.replace("$", "gem_chest', extInfo='order_2"),
                "listener:200:{coinsAmount=1, isEnableCoins=true}"), results);
    }

    /**
     * "$" is replaced by "<productId>', extInfo='<order>", so one template fills both quoted
     * fields.
     */
    private static final String PAID = "pay:200:{platform='WPAY', sdkProductId='$', orderId='null', currency='null', price=0}";
}
