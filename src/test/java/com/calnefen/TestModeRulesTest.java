/*
 * Checks the guards shared by the test-mode jobs and how error answers reach their callers. A job
 * called before login, before the server-entry event or off the main thread shows a toast and
 * records nothing. Further tests cover the dangerous-permission check in initialize, the
 * required-input check in the pay dialog, and error answers from the test API and from failed HTTP
 * calls. Those errors arrive through the same callbacks as successes, carrying a code and a
 * message.
 */
package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.calnefen.core.CalneFen;

import org.json.JSONObject;
import org.junit.Test;

/** The rules and error paths the test-mode jobs rest on. */
@SuppressWarnings("unchecked")
public class TestModeRulesTest extends GameHost {

    @Test
    public void callsNeedLoginThenServerEntry() {
        // The initialize entry is cleared, so the final check proves that none of the refused jobs
        // reported anything.
        results.clear();
        CalneFen.User.pay(game, "gem_1", "order_1", record("pay"));
        assertEquals("请先登录！", toast());
        CalneFen.TrackEvent.levelUp(2);
        CalneFen.Coins.getCoinsInfo(record("coins"));
        // levelUp and getCoinsInfo before login also show no dialog; only the toast from pay is
        // read.
        assertNull(dialog());
        inGame(false);
        // Clearing the role info undoes the server entry made by inGame, so jobs that need it are
        // refused with the server-entry toast.
        SdkGlobals.setRoleInfo(null);
        CalneFen.User.getCid(record("cid"));
        assertEquals("请先发送进服事件!", toast());
        CalneFen.Pass.showPassUI(game, record("pass"));
        assertNull(dialog());
        assertEquals("[]", results.toString());
    }

    @Test
    public void callsOffTheMainThreadAreRefused() throws Exception {
        inGame(false);
        Thread caller = new Thread(() -> CalneFen.Social.getInvitedFriendsCount(record("count")));
        caller.start();
        // Joining the thread ensures the refusal toast is in place before it is read.
        caller.join();
        assertEquals("请在主线程调用此接口!", toast());
        assertEquals("[]", results.toString());
    }

    @Test
    public void dangerousPermissionsAreReportedUntilIgnored() {
        // The app's package info is edited so it requests READ_SMS alongside INTERNET; only
        // READ_SMS is named as dangerous.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .requestedPermissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.READ_SMS};
        CalneFen.initialize(game, record("initialize"));
        assertTrue(text(), text().contains("接入异常：\n发现危险以下权限：\nandroid.permission.READ_SMS，"));
        click("忽略");
        CalneFen.initialize(game, record("initialize"));
        assertNull(dialog());
        // initialize reports 200 three times: once from setup and once for each call here. The
        // permission warning therefore does not hold back the result.
        assertEquals("[initialize:200:null, initialize:200:null, initialize:200:null]", results.toString());
    }

    @Test
    public void emptyRequiredInputKeepsTheInputDialogOpen() {
        inGame(false);
        CalneFen.User.pay(game, "gem_1", "order_1", record("pay"));
        // This link opens the InputDialog. An empty required value is refused with a toast, and
        // the dialog stays open.
        click("如需修改");
        type("", "EUR");
        click("确定");
        assertEquals("金额不能为空", toast());
        assertTrue(dialog() instanceof InputDialog);
    }

    @Test
    public void testApiErrorAnswersReachTheCallers() {
        inGame(false);
        CalneFen.User.pay(game, "gem_1", "order_1", record("pay"));
        click("支付");
        until(() -> !results.isEmpty());
        // Without inGame(true) the test API does not know user 10000001, and pay reports its 404
        // code and message.
        assertEquals("pay:error:404:unknown user: 10000001", results.get(0));

        login();
        TestApiRequests.queryServerRole(record("roles"));
        until(() -> results.size() == 3);
        // Index 2 follows the pay error and the login. The roles query gets status 200, yet it is
        // reported as an error because serverList is empty.
        assertTrue(results.get(2), results.get(2).startsWith("roles:error:200:CP接口接入异常：{serverList} 返回为空；"));

        CalneFen.User.logout(game);
        SdkGlobals.getSdkConfig().setAppId("other-app");
        login();
        // An appId the API rejects gives status 403, which login reports as error 400 with the
        // status inside the message.
        assertEquals("login:error:400:请求失败 (403): unknown appId: other-app", results.get(3));
    }

    @Test
    public void httpFailuresReachTheCallers() {
        String[] answer = new String[1];
        // A path the local server does not serve answers 404; onError gets the code and a message
        // naming the full path under /api_test.
        new HttpPostTask("/nope.do", null, new ResponseHandler() {
            @Override
            public void onSuccess(int code, String msg, JSONObject data) {
                answer[0] = "success";
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                answer[0] = code + ":" + msg;
            }
        }).execute();
        until(() -> answer[0] != null);
        assertEquals("404:not found: /api_test/nope.do", answer[0]);

        // Once the server is stopped, login fails with -402 Network error, wrapped in the same
        // error 400.
        server.stop(0);
        server = null;
        login();
        assertEquals("login:error:400:请求失败 (-402): Network error", results.get(1));
    }
}
