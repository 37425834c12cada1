/*
 * Exercises the WA account center through WAUserProxy and through the CalneFen customer center,
 * against a local backend whose WaAccounts keeps the last verification code sent. The helpers
 * chain screens together: guest logs in as the device guest and returns its user id, open builds
 * the activity a screen started for a result, and close hands that screen's result back. switchTo
 * and realNameLater walk the switch page through to the game's result. Sign-ins, code sends and
 * backend answers arrive asynchronously, and buttons ignore clicks that come too close together,
 * so the tests wait with until and settle between steps.
 */
package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnefen.callback.UWAccountCallback;
import com.calnefen.core.CalneFen;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.deletion.ui.WAAccountDeletionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The WA account center's jobs (WAUserProxy, the customer center) with GoogleSdkPlugin, and the stand-in's account rules. */
@SuppressWarnings("unchecked")
public class WaAccountCenterTest extends WaHost {

    @Override
    protected void setUpPlugin() throws Exception {
        super.setUpPlugin();
        // Both instances are cleared after the parent setup, so the SDK builds its online
        // parameters and account manager anew for this test instead of keeping the previous
        // test's.
        com.wa.sdk.wa.core.WASdkOnlineParameter.instance = null;
        com.wa.sdk.wa.WAAccountManager.instance = null; // its session and result handler are this application's
    }

    /**
     * Remembers that initialization has been seen. guest clears results, so the initialize entry
     * cannot be waited on a second time.
     */
    private boolean ready;

    private String guest() {
        // On the first call the wait ends on the initialize entry, and on later calls on ready;
        // several tests call guest more than once.
        until(() -> ready || results.contains("initialize:200:null"));
        ready = true;
        results.clear();
        // The answer is read with last, the newest login entry. Results is then cleared so that
        // next returns only answers produced later.
        WAUserProxy.login(game, "GUEST", wa("login"), null);
        String userId = userId(last("login"));
        results.clear();
        // A settle of 1000 here lets the next click get past the SDK's debounce.
        settle(1000); // past the SDK's click debounce (a device's uptime)
        return userId;
    }

    private static String userId(String result) {
        // The whole result is replaced by the digits after userId=', so
        // "login:200:{userId='20000001', ...}" yields "20000001". A result without that field
        // stays unchanged and fails the digits check, which prints it.
        String userId = result.replaceAll("(?s).*userId='(\\d+)'.*", "$1");
        assertTrue(result, userId.matches("\\d+"));
        return userId;
    }

    private String next() {
        until(() -> !results.isEmpty());
        // Answers are taken from the front, so repeated calls return them in arrival order. If the
        // wait ends with the list still empty, the method returns "nothing" so the next assertion
        // fails with a readable value.
        return results.isEmpty() ? "nothing" : results.remove(0);
    }

    /** Runs the screen that `from` started for a result. */
    private Activity open(Activity from) {
        until(() -> shadowOf(from).peekNextStartedActivityForResult() != null); // a Google sign-in starts off Credential Manager's answer
        // getNextStartedActivityForResult consumes the started intent, so each open call picks up
        // one screen.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        try {
            // The intent's component class is loaded and built with that same intent, so the
            // screen sees the extras the SDK passed. setup runs it to the resumed state, and
            // settle lets its first requests finish.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(300);
            return screen;
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The screen's result back to the activity that started it. */
    private void close(Activity from, Activity screen) {
        // receiveResult delivers the screen's result code and intent to the starting activity as
        // the system would. settle gives that activity's handler time to report onward.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle(600);
    }

    private void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle(300);
    }

    private void put(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the screen's send-code button and puts the code the stand-in sent into the field. */
    private void code(Activity screen, int button, int field) {
        // String.valueOf makes a null last code comparable, so even the first send counts as a
        // change. The wait ends only once a new code has been issued, and that code is then put
        // into the field.
        String before = String.valueOf(backend.WaAccounts.lastCode());
        tap(screen, button);
        until(() -> !before.equals(String.valueOf(backend.WaAccounts.lastCode())));
        put(screen, field, backend.WaAccounts.lastCode());
    }

    /** The switch page (openAccountSwitchManager) signing in: by SMS code, or with a password. */
    private String switchTo(String mobile, String password) {
        WAUserProxy.openAccountSwitchManager(game, wa("switch"));
        Activity page = open(game);
        put(page, R.id.edt_account_change_mobile, mobile);
        // A null password selects sign-in by SMS code. Otherwise the phone-type toggle first
        // switches the page to password entry.
        if (password == null) {
            code(page, R.id.btn_account_change_get_verification_code, R.id.edt_account_change_verification_code);
        } else {
            tap(page, R.id.btn_account_change_change_phone_type);
            put(page, R.id.edt_account_change_pwd, password);
        }
        // The agreement box is ticked before submitting, since the submit follows it on every
        // path.
        tap(page, R.id.cb_agreement);
        tap(page, R.id.btn_account_change_submit);
        return realNameLater(page);
    }

    /** Skips the real-name page that follows a CN login where loginRna asks for it; gives the game's result. */
    private String realNameLater(Activity page) {
        // After submit, either the page finishes at once or the real-name page appears; the wait
        // accepts both.
        until(() -> page.isFinishing() || page.findViewById(R.id.btn_real_name_auth_next_time) != null);
        if (!page.isFinishing()) {
            tap(page, R.id.btn_real_name_auth_next_time);
        }
        // The page's result is passed to the game in both cases, and the game's answer is then
        // read as the newest switch entry.
        close(game, page);
        return last("switch");
    }

    /**
     * Records switches, deletions and bound mobiles for the customer-center tests. onBindAccount
     * reads the mobile from info.
     */
    private final UWAccountCallback account = new UWAccountCallback() {
        @Override
        public void onSwitchAccount(String userId, String token, Bundle info) {
            results.add("switched:" + userId);
        }

        @Override
        public void onDeleteAccount() {
            results.add("deleted");
        }

        @Override
        public void onBindAccount(boolean isBind, String sdkId, Bundle info) {
            results.add("bind:" + isBind + ":" + info.getString("mobile"));
        }
    };

    @Test
    public void boundAccountRetriesEndWhenTheErrorComesAtOnce() {
        until(() -> results.contains("initialize:200:null"));
        com.wa.sdk.wa.WAAccountManager.instance = null; // not initialized: verifySession answers at once
        com.wa.sdk.wa.RetryCounter retries = new com.wa.sdk.wa.RetryCounter();
        WAUserProxy.queryBoundAccount(new com.wa.sdk.wa.BoundAccountQueryCallback(retries));
        // Every error comes back during the call itself, so the callback has counted its four
        // retries by the time queryBoundAccount returns.
        assertEquals(4, retries.retryCount);
    }

    @Test
    public void accountCenterSwitchesAndDeletionApplyAndCancel() {
        String userId = guest();
        assertTrue(WAUserProxy.canOpenAccountManager());
        assertTrue(WAUserProxy.isOpenDeleteAccount());
        WAUserProxy.openAccountCenter(game, null);
        // Only the start of the center's activity is checked; it is not run.
        assertTrue(shadowOf(game).getNextStartedActivity() != null);
        WAUserProxy.queryBoundAccount(wa("bound"));
        // A fresh guest has no bound accounts yet.
        assertTrue(next().startsWith("bound:200:WAAccountResult{accounts=[]}"));

        WAUserProxy.requestDeleteAccount(wa("delete"));
        String applied = next();
        // Only the yyyy-mm-dd form of the apply and delete dates is checked, not their values.
        assertTrue(applied, applied.matches("delete:200:WADeleteResult\\{applyDate='\\d{4}-\\d\\d-\\d\\d', deleteDate='\\d{4}-\\d\\d-\\d\\d'.*"));
        WAUserProxy.cancelRequestDeleteAccount(userId, wa("cancel"));
        assertTrue(next().startsWith("cancel:200:"));
        WAUserProxy.cancelRequestDeleteAccount(userId, wa("cancel"));
        // With no deletion pending after the first cancel, a second cancel fails with 4085 and
        // names the user.
        assertEquals("cancel:error:4085:no deletion applied for " + userId, next());
    }

    @Test
    public void customerCenterSwitchToGoogleReachesTheGame() {
        guest();
        CalneFen.User.showCustomerCenter(game, account);
        dialog().findViewById(R.id.wa_sdk_btn_1).performClick(); // Account
        Activity manager = open(game);
        tap(manager, R.id.wa_sdk_btn_account_switch);
        click("Agree");
        // This login way leads to the Google sign-in, as the platform check at the end confirms.
        loginWay(2);
        close(manager, open(manager)); // Google sign-in
        // The manager finishes itself once the switch is done; handing its result to the game then
        // yields the switched entry.
        until(manager::isFinishing);
        close(game, manager);
        String switched = next();
        assertTrue(switched, switched.matches("switched:2\\d{7}"));
        assertEquals("GOOGLE", WAUserProxy.getPlatformAccountInfo().getPlatform());
    }

    @Test
    public void switchPageSignsInByCodeThenChangesThePassword() {
        guest();
        assertTrue(WAUserProxy.canOpenAccountSwitch());
        // The first sign-in by code gives the number its user id, which later steps must keep.
        String userId = userId(switchTo("13800138000", null));

        WAUserProxy.openAccountSwitchManager(game, wa("switch"));
        Activity page = open(game);
        // Password mode followed by change password opens the find-or-update form, which again
        // asks for a code sent to the same mobile.
        tap(page, R.id.btn_account_change_change_phone_type);
        tap(page, R.id.btn_account_change_change_pwd);
        put(page, R.id.et_find_or_update_pwd_mobile, "13800138000");
        code(page, R.id.btn_find_or_update_pwd_get_verification_code, R.id.et_find_or_update_pwd_verification_code);
        tap(page, R.id.btn_find_or_update_pwd_next);
        until(() -> page.findViewById(R.id.et_set_pwd_new) != null);
        put(page, R.id.et_set_pwd_new, "abc12345");
        put(page, R.id.et_set_pwd_confirm, "abc12345");
        tap(page, R.id.btn_set_pwd_submit);
        // Setting the password signs in the same user, and a later sign-in with the new password
        // gives that user again.
        assertEquals(userId, userId(realNameLater(page)));
        assertEquals(userId, userId(switchTo("13800138000", "abc12345")));
    }

    @Test
    public void createNewAccountBecomesTheDevicesGuest() {
        String old = guest();
        WAUserProxy.createNewAccount(wa("new"));
        String created = userId(last("new"));
        // The new account gets an id different from the old guest's.
        assertNotEquals(old, created);
        WAUserProxy.logout();
        // After logout a guest login returns the created account, so it has taken the device's
        // guest place.
        assertEquals(created, guest());
    }

    @Test
    public void accountManagerBindsAMobileAfterAWrongCode() {
        guest();
        assertFalse(WAUserProxy.isBoundPlatformAccount());
        WAUserProxy.openAccountManager(game, new WAAccountCallback() {
            @Override
            public void onLoginAccountChanged(WALoginResult result) {
            }

            @Override
            public void onBoundAccountChanged(boolean isLogin, WABindResult result) {
                results.add("bound:" + result.getMobile());
            }

            @Override
            public void onRealNameAuthChanged(WAResult<WACertificationInfo> result) {
            }
        });
        Activity manager = open(game);
        until(() -> manager.findViewById(R.id.wa_sdk_btn_facebook_bind) != null);
        tap(manager, R.id.wa_sdk_btn_facebook_bind); // Email / Mobile
        type(R.id.wa_edt_mobile, "13900139000");
        sendCode(R.id.wa_btn_send_sms_code);
        // A wrong code is refused with a toast, and nothing reaches the callback.
        type(R.id.wa_edt_sms_code, "000000");
        clickId(R.id.wa_btn_bind_mobile);
        until(() -> "Incorrect verification code".equals(toast()));
        assertTrue(results.toString(), results.isEmpty());
        type(R.id.wa_edt_sms_code, backend.WaAccounts.lastCode());
        settle(1000); // the button's click debounce
        clickId(R.id.wa_btn_bind_mobile);
        // The bound mobile is reported with 86 placed before the eleven digits typed, and the
        // manager's row shows the same value.
        assertEquals("bound:8613900139000", next());
        assertEquals("8613900139000", ((TextView) manager.findViewById(R.id.wa_sdk_tv_item_bind_account_id)).getText().toString());
    }

    /** Taps the account manager's button for a login way's row (0 WINGA, 1 GOOGLE, 2 FACEBOOK) once it offers that action. */
    private void wayButton(Activity manager, int row, int action) {
        ListView ways = manager.findViewById(R.id.wa_sdk_lv_account_list);
        // The wait requires the row to exist, its button to be enabled and its label to match the
        // action. A click made while the list is still loading would otherwise be lost; for
        // example, row 1 with wa_sdk_bind waits for the Google row to read Bind.
        until(() -> ways.getChildCount() > row && ways.getChildAt(row).findViewById(R.id.wa_sdk_btn_facebook_bind).isEnabled()
                && ((TextView) ways.getChildAt(row).findViewById(R.id.wa_sdk_btn_facebook_bind)).getText().toString().equals(manager.getString(action)));
        ways.getChildAt(row).findViewById(R.id.wa_sdk_btn_facebook_bind).performClick();
        settle(300);
    }

    @Test
    public void isBoundPlatformAccountFollowsTheLoginWindowAndTheManagersBindAndUnbind() throws Exception {
        openLogin();
        loginWay(1); // guest
        assertTrue(last("login"), last("login").startsWith("login:200:"));
        assertFalse(WAUserProxy.isBoundPlatformAccount());
        WAUserProxy.openAccountManager(game, null);
        Activity manager = open(game);
        // Binding Google through row 1 makes isBoundPlatformAccount turn true once the sign-in
        // result is back.
        wayButton(manager, 1, R.string.wa_sdk_bind);
        close(manager, open(manager)); // the Google sign-in binds
        until(WAUserProxy::isBoundPlatformAccount);
        assertTrue(WAUserProxy.isBoundPlatformAccount());

        CalneFen.User.logout(game);
        openLogin();
        loginWay(1);
        until(() -> results.stream().filter(r -> r.startsWith("login:200:")).count() == 2); // logged out, it answers true
        // After logging in as the guest again, the bound state is true again.
        until(WAUserProxy::isBoundPlatformAccount);
        assertTrue(WAUserProxy.isBoundPlatformAccount());

        WAUserProxy.openAccountManager(game, null);
        Activity again = open(game);
        wayButton(again, 1, R.string.wa_sdk_unbind); // the last bound way, once the manager has its bound accounts
        // The unbind confirmation is accepted, and the state turns false.
        click("OK");
        until(() -> !WAUserProxy.isBoundPlatformAccount());
        assertFalse(WAUserProxy.isBoundPlatformAccount());
    }

    @Test
    public void userCenterNoticeShowsTheRolesIds() {
        String userId = guest();
        // a role other than WaCommonJobsTest's, which waits for a change of role (WASdkProperties outlives a test)
        CalneFen.TrackEvent.enterGameServer("s1", "role7", "Sage", 3);
        results.clear();
        WAUserProxy.showUserCenterNoticeUI(game, wa("notice"));
        // The wait ends once the notice dialog shows the guest's user id in its uid field.
        until(() -> userId.equals(((TextView) dialog().findViewById(R.id.tv_uid)).getText().toString()));
        assertTrue(text(), text().contains(userId));
        dialog().findViewById(R.id.ibtn_close).performClick();
        // Closing with the close button reports notice:cancel.
        assertEquals("notice:cancel", next());
    }

    @Test
    public void deletionPageNeedsTheAgreementThenReportsToTheGame() {
        guest();
        CalneFen.User.showCustomerCenter(game, account);
        dialog().findViewById(R.id.wa_sdk_btn_4).performClick(); // Delete Account
        Activity page = open(game);
        assertEquals(WAAccountDeletionActivity.class, page.getClass());
        tap(page, R.id.wa_sdk_tv_next);
        // Until the agreement box is ticked, next only shows this toast and the page stays open.
        assertEquals("Please read and agree to the Account Deletion Agreement first", toast());
        tap(page, R.id.wa_sdk_cb_id_read);
        settle(1000); // the confirm's click debounce
        tap(page, R.id.wa_sdk_tv_next);
        until(() -> page.findViewById(R.id.wa_sdk_tv_finish) != null);
        tap(page, R.id.wa_sdk_tv_finish);
        close(game, page);
        // After finish, the page's result reaches the game as onDeleteAccount.
        assertEquals("deleted", next());
    }

    @Test
    public void loginWithADeletionPendingOffersToCancelIt() {
        String userId = guest();
        WAUserProxy.requestDeleteAccount(wa("delete"));
        // The delete date is taken from the applied result so that the login dialog can be
        // recognised by it.
        String deleteDate = last("delete").replaceAll(".*deleteDate='([-\\d]+)'.*", "$1");
        WAUserProxy.logout();
        WAUserProxy.login(game, "GUEST", wa("login"), null);
        until(() -> dialog() != null && text().contains(deleteDate));
        click("Cancel");
        // Choosing Cancel at the pending-deletion dialog makes the login fail with 4084.
        assertTrue(last("login"), last("login").startsWith("login:error:4084:"));
        results.clear();
        WAUserProxy.login(game, "GUEST", wa("login"), null);
        until(() -> dialog() != null && text().contains(deleteDate));
        click("Continue");
        // Choosing Continue logs in the same guest user with 200.
        assertEquals(userId, userId(last("login")));
        assertTrue(last("login"), last("login").startsWith("login:200:"));
    }

    @Test
    public void bindingRefusesAnAccountOfAnotherUserAndUnbindingTheLastWay() {
        guest();
        WAUserProxy.logout();
        // The Google login creates a user tied to that Google account. A guest binding the same
        // account afterwards is then refused.
        WAUserProxy.login(game, "GOOGLE", wa("google"), null);
        signInScreen();
        assertTrue(last("google").startsWith("google:200:"));
        WAUserProxy.logout();
        guest();
        WAUserProxy.bindingAccount(game, "GOOGLE", "", new com.wa.sdk.user.model.WABindCallback() {
            @Override
            public void onLoginAccount(String platform) {
            }

            @Override
            public void onBindingAccount(String platform, String platformUserId) {
            }

            @Override
            public void onSuccess(int code, String message, WABindResult result) {
                results.add("bind:" + code);
            }

            @Override
            public void onCancel() {
                results.add("bind:cancel");
            }

            @Override
            public void onError(int code, String message, WABindResult result, Throwable e) {
                results.add("bind:error:" + code + ":" + message);
            }
        });
        signInScreen();
        // Binding fails with 4018 and names the Google account as already bound to another user.
        assertTrue(last("bind"), last("bind").matches("bind:error:4018:GOOGLE account \\d+ is bound to another account"));

        WAUserProxy.unBindAccount("FACEBOOK", "1234", wa("unbind")); // the guest way is the only one
        assertEquals("unbind:error:-210:Account not allow to unbind", last("unbind"));
        WAUserProxy.unBindAccount("GUEST", "", wa("unbind"));
        // The guest way itself may not be unbound either; the refusal names the WINGA platform
        // with code 400.
        assertEquals("unbind:error:400:The account platform WINGA is not allowed", last("unbind"));
    }
}
