/*
 * Drives the WA SDK's login dialog to check two things: that the SDK rejects bad fields with its
 * own toasts before any request, and that the server's refusals reach the player. The first test
 * builds up state in order. It fails a login for an unregistered address, registers that address
 * through sign-up (which logs in), logs out, and then hits a wrong password and an "already
 * registered" refusal for the same address. The other tests check the mobile-code path, and check
 * that cancelling reaches the game's callback and the WA proxy's callback.
 */
package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnefen.core.CalneFen;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.LoginDialog;
import com.wa.sdk.wa.R;

import org.junit.Test;

/** The login rules and error paths: the WA SDK's own checks and messages, and the server's answers. */
@SuppressWarnings("unchecked")
public class WaLoginRulesTest extends WaHost {

    @Test
    public void emailLoginChecksFieldsThenTheServerAnswersWrongAccountOrPassword() throws Exception {
        openLogin();
        click("More login options");
        click("Email");
        type(R.id.wa_edt_login_email, "bad-address");
        click("Log in");
        assertEquals("Please enter a correct email address", toast());
        type(R.id.wa_edt_login_email, "nobody@example.com");
        click("Log in");
        assertEquals("The password must not be empty", toast());
        type(R.id.wa_edt_password_email_login, "whatever1");
        click("Log in");
        // The local checks above show their toast at once, but the server's answer comes back
        // later with a code in parentheses, so the test waits for the closing ")" before
        // comparing.
        until(() -> toast().endsWith(")"));
        assertEquals("Incorrect account or password (4057)", toast());

        click("Sign up");
        type(R.id.wa_edt_signup_email, "nobody@example.com");
        String code = sendCode(R.id.wa_btn_send_code_email_signup);
        type(R.id.wa_edt_code_email_signup, code);
        type(R.id.wa_edt_password_1, "Secret#1");
        type(R.id.wa_edt_password_2, "Secret#2");
        clickId(R.id.wa_btn_email_signup);
        // The mismatch is caught locally, so the sign-up request is not sent yet.
        assertEquals("The two passwords do not match", toast());
        type(R.id.wa_edt_password_2, "Secret#1");
        // A second click inside the debounce window would be ignored and the sign-up never sent.
        settle(1000); // past the button's debounce
        clickId(R.id.wa_btn_email_signup);
        last("login");
        // Logging out lets openLogin show the login ways again for the checks against the
        // now-registered address.
        CalneFen.User.logout(game);

        openLogin();
        click("More login options");
        click("Email");
        type(R.id.wa_edt_password_email_login, "Secret#2");
        click("Log in");
        until(() -> toast().endsWith(")"));
        // The address now exists, so this wrong password gets code 4036 instead of the 4057 given
        // to the unregistered address above.
        assertEquals("Incorrect account or password (4036)", toast());
        click("Sign up");
        type(R.id.wa_edt_signup_email, "nobody@example.com"); // the same address again
        clickId(R.id.wa_btn_send_code_email_signup);
        // The send-code request is refused because the address was registered earlier in this
        // test.
        until(() -> "This email is already registered".equals(toast()));
        assertEquals("This email is already registered", toast());
        // The failures after the logout add nothing to results, so the last entry is still the
        // successful login from sign-up.
        assertTrue(results.toString(), results.get(results.size() - 1).startsWith("login:200:"));
    }

    @Test
    public void mobileLoginNeedsANumberAndTheCodeSentToIt() throws Exception {
        openLogin();
        click("More login options");
        click("Log in");
        assertEquals("Please enter a correct mobile number", toast());
        type(R.id.wa_edt_login_mobile, "7700900123");
        settle(1000); // past the button's debounce
        click("Log in");
        assertEquals("Please enter a correct verification code", toast());
        // The server rejects this code because no code was requested for the number yet.
        type(R.id.wa_edt_code_mobile_login, "123456"); // none was sent
        settle(1000);
        click("Log in");
        until(() -> "Incorrect verification code".equals(toast()));
        String code = sendCode(R.id.wa_btn_send_code_mobile_login);
        // Types a code that differs from the one sent: if 000000 was sent it types 000001,
        // otherwise 000000.
        type(R.id.wa_edt_code_mobile_login, code.equals("000000") ? "000001" : "000000");
        settle(1000);
        click("Log in");
        until(() -> "Incorrect verification code".equals(toast()));
        // Neither failed mobile login reaches the game's callback, so only the initialize result
        // is recorded.
        assertEquals("[initialize:200:null]", results.toString());
    }

    @Test
    public void cancelledLogins() throws Exception {
        openLogin();
        // A second login while the dialog is still opening comes back at once as error 400 "Login
        // Cancel".
        CalneFen.User.login(game, record("again")); // within WAUserProxy's 1.5 seconds
        assertEquals("again:error:400:Login Cancel", last("again"));
        click("More login options");
        clickId(R.id.wa_sdk_btn_close_login);
        assertTrue(dialog() instanceof LoginDialog); // back to the login ways
        dialog().dismiss();

        // With "WINGA" the email/mobile window opens directly, and closing it reports a cancel to
        // the WA callback.
        WAUserProxy.login(game, "WINGA", wa("wa"), null);
        settle(100);
        clickId(R.id.wa_sdk_btn_close_login); // the email / mobile window opened straight away
        assertEquals("wa:cancel", last("wa"));
    }
}
