/*
 * Drives each CalneFen job in test mode the way a game would, then checks the strings gathered in
 * the shared results list and the dialogs and texts the jobs show. GameHost supplies the game
 * activity, the results list and helpers that click buttons by label, type input, read the shown
 * text and wait. Most tests first call inGame so the job has a logged-in user with a role. Tests
 * that reach the test API call until before asserting, because its answer arrives after the call
 * has returned.
 */
package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.calnefen.callback.UWAccountCallbackV2;
import com.calnefen.callback.UWAdMobAdsCallback;
import com.calnefen.callback.UWGameReviewCallback;
import com.calnefen.core.CalneFen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each CalneFen job in test mode, called as the game calls it. */
@SuppressWarnings("unchecked")
public class TestModeJobsTest extends GameHost {

    @Test
    public void initializeActivityResultAndExit() {
        // The initialize entry is already present when the body starts, so initialization runs in
        // the inherited setup; the exit answer therefore lands at index 1.
        assertEquals("[initialize:200:null]", results.toString());
        assertTrue(ActivityResultHelper.isActivityResultReceived());
        CalneFen.showExitDialog(game, record("exit"));
        assertTrue(text().contains("确定退出游戏吗？"));
        // Cancelling reports "exit:cancel" instead of a status code, and the game keeps running.
        click("取消");
        assertEquals("exit:cancel", results.get(1));
    }

    @Test
    public void loginGivesTheBackendAccountAndLogoutEndsIt() {
        login();
        // Index 0 holds initialize and index 1 the login. Only the prefix is compared because the
        // token that follows varies, and the message argument prints the whole result on failure.
        assertTrue(results.get(1), results.get(1).startsWith("login:200:{platform='GUEST_USDK', userId='10000001', token='"));
        assertTrue(SdkGlobals.isLoggedIn());
        CalneFen.User.logout(game);
        assertFalse(SdkGlobals.isLoggedIn());
        // The getBoolean default is true, so this passes only if logout actually wrote the
        // auto-login flag as false.
        assertFalse(AppPreferences.getInstance().getBoolean("usdk_auto_login_enable", true));
    }

    @Test
    public void getCid() {
        inGame(false);
        CalneFen.User.getCid(record("cid"));
        // inGame leaves results empty, so the cid answer is the only entry.
        assertEquals("[cid:200:thisistestcid]", results.toString());
    }

    @Test
    public void payPostsTheOrderToTheTestApi() {
        // With inGame(true) the test API knows the user and the order succeeds. With inGame(false)
        // the same call answers 404 unknown user, as TestModeRulesTest shows.
        inGame(true);
        CalneFen.User.pay(game, "gem_1", "order_1", record("pay"));
        click("支付");
        until(() -> !results.isEmpty());
        // The pattern fixes every field except orderId, which may be any 32 word characters.
        assertTrue(results.get(0), results.get(0).matches(
                "pay:200:\\{platform='TEST', sdkProductId='gem_1', extInfo='order_1', orderId='\\w{32}', currency='USD', price=1990000}"));
        // After payment the dialog shows the delivery response JSON, which must carry
        // deliverStatus 1.
        assertTrue(text().contains("\"deliverStatus\":1"));
    }

    @Test
    public void customerCenterReportsToTheGameAndOpensTheCpApiTest() {
        inGame(true);
        // This callback records both events, so the order in which they reach the game can be
        // checked.
        CalneFen.User.showCustomerCenter(game, new UWAccountCallbackV2() {
            @Override
            public void onBackToGameLoginPage() {
                results.add("backToLogin");
            }

            @Override
            public void onBindAccount(boolean isBind, String sdkId, Bundle info) {
                results.add("bind:" + isBind + ":" + sdkId);
            }
        });
        click("绑定账号");
        click("退出游戏\n并回到游戏登录界面");
        // The bind reaches the game before back-to-login, and it names GOOGLE as the sdkId.
        assertEquals("[bind:true:GOOGLE, backToLogin]", results.toString());
        // Going back to the login page ends the session, so inGame must be called again before the
        // customer center opens a second time.
        assertFalse(SdkGlobals.isLoggedIn());
        inGame(true);
        // A null callback is accepted, and the CP API test entry still opens CpApiTestDialog.
        CalneFen.User.showCustomerCenter(game, null);
        click("CP接口测试\n(礼包发货，充值中心等所有相关接口)");
        assertTrue(dialog() instanceof CpApiTestDialog);
        click("查询可购买礼包(商品)列表");
        // The gift list query answers asynchronously, so the test waits for the success notice
        // before looking for the product id in the shown JSON.
        until(() -> text().contains("接口返回正常"));
        assertTrue(text(), text().contains("\"gameProductId\":\"gift_daily\""));
    }

    @Test
    public void passUserGuideTogglesThePassInfo() {
        inGame(false);
        assertTrue(CalneFen.Pass.isOpenPass());
        CalneFen.Pass.showPassUserGuide(game, record("guide"));
        assertTrue(dialog() instanceof PassMonthlyDialog);
        // After deactivating in the guide, getPassInfo reports every field as zero. The guide's
        // own result is recorded before the info result.
        click("取消激活");
        CalneFen.Pass.getPassInfo(record("info"));
        assertEquals("[guide:200:null, info:200:{passStatus=0, subscribeStatus=0, passExpireTimestamp=0, passExpireDays=0}]",
                results.toString());
    }

    @Test
    public void passUiSwitchesOff() {
        inGame(false);
        assertTrue(CalneFen.Pass.isOpenPassUI());
        CalneFen.Pass.showPassUI(game, record("ui"));
        // The switch-off link ends the pass UI with result 200, and isOpenPassUI is false from
        // then on.
        click("如需关闭月卡UI功能，请点击此处");
        assertEquals("[ui:200:null]", results.toString());
        assertFalse(CalneFen.Pass.isOpenPassUI());
    }

    @Test
    public void coinsGuideReportsToTheCoinsListener() {
        inGame(false);
        // The listener is registered before the guide, so the switch-off made inside the guide
        // reaches it; its entry sits between the guide's entry and getCoinsInfo's.
        CalneFen.Coins.listenCoinsChange(record("listener"));
        CalneFen.Coins.showCoinsGuide(game, record("guide"));
        click("如需关闭代金券功能，请点击此处");
        CalneFen.Coins.getCoinsInfo(record("info"));
        assertEquals("[guide:200:null, listener:200:{coinsAmount=0, isEnableCoins=false}, "
                + "info:200:{coinsAmount=0, isEnableCoins=false}]", results.toString());
    }

    @Test
    public void shareInviteCountsInvitedFriends() {
        inGame(false);
        assertEquals("XiaoMing", CalneFen.Social.getPlatformAccountInfo().getString("nickname"));
        CalneFen.Social.shareInviteLink(game, 1, record("share"));
        // Each click on this button adds one invitee, so after one click the count reads 1.
        click("增加邀请人数");
        CalneFen.Social.getInvitedFriendsCount(record("count"));
        assertEquals("[share:200:null, count:200:1]", results.toString());
    }

    @Test
    public void aiHelpCountsUnreadMessages() {
        // There is no inGame call here: AiHelp works after initialization alone, and its answer
        // follows the initialize entry at index 1.
        assertTrue(CalneFen.AiHelp.isEnable());
        CalneFen.AiHelp.show();
        assertTrue(dialog() instanceof AiHelpDialog);
        click("增加未读消息");
        CalneFen.AiHelp.getUnreadMessageCount(record("unread"));
        assertEquals("unread:200:1", results.get(1));
    }

    @Test
    public void gameReviewReportsTheComment() {
        assertTrue(CalneFen.GameReview.isEnable());
        CalneFen.GameReview.show(game, new UWGameReviewCallback() {
            @Override
            public void onSuccess(int action) {
                results.add("review:" + action);
            }
        });
        click("提交好评");
        // Submitting the positive review reports ACTION_COMMENT to onSuccess.
        assertEquals("review:" + UWGameReviewCallback.ACTION_COMMENT, results.get(1));
    }

    @Test
    public void rewardedAdNotifiesTheRewardToTheTestApi() {
        inGame(true);
        assertTrue(CalneFen.AdMob.RewardedAd.isEnable("daily_bonus"));
        CalneFen.AdMob.RewardedAd.showAd(game, "daily_bonus", "ext_9", new UWAdMobAdsCallback() {
            @Override
            public void onAdShowed() {
                results.add("showed");
            }

            @Override
            public void onAdDismissed() {
                results.add("dismissed");
            }
        });
        // settle gives the ad dialog time to appear before its button is clicked.
        settle(50);
        click("通知发货");
        type("gem", "5");
        click("确定");
        until(() -> text().contains("接口接入正常"));
        // The 5 typed above is echoed back in the test API's answer as rewardAmount.
        assertTrue(text().contains("\"rewardAmount\":5"));
        click("关闭");
        // The game callback records only the show and the dismissal, with nothing between them.
        assertEquals("[showed, dismissed]", results.toString());
    }

    @Test
    public void eachTrackEventShowsItsNotice() {
        inGame(false);
        StringBuilder shown = new StringBuilder();
        // Each event runs in turn; the latest alert's title and the text after its success line
        // are appended, so one string checks all eight notices.
        Runnable[] events = {
            () -> CalneFen.TrackEvent.createRole("s1", "role42", "Hero", 1, 1700000000000L),
            () -> CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3),
            () -> CalneFen.TrackEvent.levelUp(4),
            () -> CalneFen.TrackEvent.updateNickname("Hero2"),
            CalneFen.TrackEvent::tutorialCompleted,
            CalneFen.TrackEvent::clickToPay,
            () -> CalneFen.TrackEvent.customEvent("boss"),
            () -> CalneFen.TrackEvent.clearStage("12"),
        };
        for (Runnable event : events) {
            event.run();
            // With (?s) the pattern spans line breaks and removes everything up to and including
            // the success line, leaving only the field list.
            shown.append(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())
                    .append(text().replaceAll("(?s).*事件发送成功!\n", ""));
        }
        // updateNickname keeps the serverId and gameUserId from enterGameServer and changes only
        // nickName to Hero2. Only levelUp's notice carries the extra 不再提醒 line, and
        // tutorialCompleted and clickToPay show a title alone.
        assertEquals("<用户创建角色>▪ serverId: 's1'▪ gameUserId: 'role42'▪ nickName: 'Hero'▪ level: '1'▪ registerTime: '1700000000000'\n"
                + "<进入游戏服务器>▪ serverId: 's1'▪ gameUserId: 'role42'▪ nickName: 'Hero'▪ level: '3'\n"
                + "<角色等级升级>▪ level: '4'\n不再提醒\n<修改游戏角色名>▪ serverId: 's1'▪ gameUserId: 'role42'▪ nickName: 'Hero2'\n<新手任务完成>\n<用户点击支付>\n"
                + "<自定义事件>▪ 事件名: 'boss'\n<完成游戏关卡>▪ 关卡: '12'\n", shown.toString());
    }
}
