/*
 * Runs each login path the game can take through CalneFen.User and WAUserProxy: guest, Google and
 * Facebook sign-in, mobile with an SMS code, email sign-up and password reset, reuse of a stored
 * login, and getCid across an expired token. Most tests open the window with openLogin, pick a way
 * or fill the window's fields, then wait for the named callback's last result and match it against
 * LOGGED_IN. Whether two logins reached the same account is checked by pulling userId or token out
 * of the result strings with field.
 */
package com.calnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.calnefen.core.CalneFen;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.WASdkLogin;

import org.junit.Test;

/** Each login job through GoogleSdkPlugin and the WA SDK's login window, as the game calls it. */
@SuppressWarnings("unchecked")
public class WaLoginJobsTest extends WaHost {
    /**
     * A WL login: userId is 2 followed by seven digits, token 32 word characters; the braces are
     * escaped for the regex.
     */
    private static final String LOGGED_IN = "login:200:\\{platform='WL', userId='2\\d{7}', token='\\w{32}'}";

    @Test
    public void guestLoginAndLogout() throws Exception {
        openLogin();
        // Way 1 is guest, 2 Google and 3 Facebook, as the platform asserts show.
        loginWay(1);
        assertTrue(last("login"), last("login").matches(LOGGED_IN));
        assertEquals("GUEST", WASdkLogin.getInstance().getLoginSession().getLoginPlatform());
        CalneFen.User.logout(game);
        // Logout leaves an empty token and no platform account info.
        assertEquals("", WASdkLogin.getInstance().getLoginSession().getToken());
        assertTrue(CalneFen.Social.getPlatformAccountInfo().isEmpty());
    }

    @Test
    public void googleLoginGivesThePlatformAccount() throws Exception {
        openLogin();
        loginWay(2);
        // Google and Facebook start a sign-in screen for a result; signInScreen runs it and hands
        // its result back to the game.
        signInScreen();
        assertTrue(last("login"), last("login").matches(LOGGED_IN));
        Bundle account = CalneFen.Social.getPlatformAccountInfo();
        assertEquals("Test User|WL", account.getString("nickname") + "|" + account.getString("platform"));
    }

    @Test
    public void facebookLogin() throws Exception {
        openLogin();
        loginWay(3);
        signInScreen();
        assertTrue(last("login"), last("login").matches(LOGGED_IN));
        assertEquals("FACEBOOK", WASdkLogin.getInstance().getLoginSession().getLoginPlatform());
        assertEquals("Test User", CalneFen.Social.getPlatformAccountInfo().getString("nickname"));
    }

    @Test
    public void mobileLoginWithSmsCodeAndCountryCode() throws Exception {
        openLogin();
        click("More login options");
        clickId(R.id.wa_btn_dialing_code);
        // Searching 44 filters the country list; the first row is clicked only after the list has
        // laid out.
        type(R.id.wa_edt_search, "44");
        androidx.recyclerview.widget.RecyclerView countries = window().findViewById(R.id.wa_recv_country_number);
        settle(100);
        countries.getChildAt(0).performClick();
        type(R.id.wa_edt_login_mobile, "7700900123");
        // The code comes back once the app's toast says it was sent.
        String code = sendCode(R.id.wa_btn_send_code_mobile_login);
        assertEquals("The verification code has been sent to your phone", toast());
        type(R.id.wa_edt_code_mobile_login, code);
        click("Log in");
        assertTrue(last("login"), last("login").matches(LOGGED_IN));
        assertEquals("7700900123", WASdkLogin.getInstance().getLoginSession().getLastMobile());
    }

    @Test
    public void emailSignUpThenPasswordResetAndLogin() throws Exception {
        openLogin();
        click("More login options");
        click("Email");
        click("Sign up");
        type(R.id.wa_edt_signup_email, "ann@example.com");
        String code = sendCode(R.id.wa_btn_send_code_email_signup);
        type(R.id.wa_edt_code_email_signup, code);
        type(R.id.wa_edt_password_1, "Secret#1");
        type(R.id.wa_edt_password_2, "Secret#1");
        clickId(R.id.wa_btn_email_signup);
        String first = last("login");
        assertTrue(first, first.matches(LOGGED_IN));

        // After logout the reset flow changes the password, and logging in with the new one must
        // give the same userId.
        CalneFen.User.logout(game);
        openLogin();
        click("More login options");
        click("Email");
        click("Forgot password?");
        type(R.id.wa_edt_email, "ann@example.com");
        type(R.id.wa_edt_email_code, sendCode(R.id.wa_btn_send_email_code));
        clickId(R.id.wa_btn_find_password);
        until(() -> text().contains("Update password"));
        type(R.id.wa_edt_password_1, "NewPass#2");
        type(R.id.wa_edt_password_2, "NewPass#2");
        clickId(R.id.wa_btn_update_password);
        until(() -> text().contains("Go to login"));
        click("Go to login");
        type(R.id.wa_edt_password_email_login, "NewPass#2");
        click("Log in");
        assertEquals(field(first, "userId"), field(last("login"), "userId"));
    }

    @Test
    public void storedLoginIsReusedOnTheNextLogin() throws Exception {
        openLogin();
        loginWay(2);
        signInScreen();
        String first = last("login");
        Thread.sleep(1500); // WAUserProxy opens one login window each 1.5 seconds
        CalneFen.User.login(game, record("again"));
        signInScreen(); // the cached Google way runs at once, with no window
        String again = last("again");
        assertEquals(field(first, "userId"), field(again, "userId"));
        // Same user, new token: the stored Google way signed in again rather than reusing the old
        // session.
        assertNotEquals(field(first, "token"), field(again, "token"));
    }

    @Test
    public void getCidAfterServerEntrySurvivesAnExpiredToken() throws Exception {
        openLogin();
        loginWay(1);
        last("login");
        CalneFen.TrackEvent.enterGameServer("s1", "role42", "Hero", 3);
        CalneFen.User.getCid(record("cid"));
        String cid = last("cid");
        assertTrue(cid, cid.matches("cid:200:\\d{8}"));
        String token = WASdkLogin.getInstance().getLoginSession().getToken();
        // The server now rejects the current token; the second getCid must get a new token and
        // still return the same cid.
        backend.WaClock.expireTokens();
        Thread.sleep(2000); // WAUserProxy takes one getCid each two seconds
        CalneFen.User.getCid(record("cid"));
        // Compares by reference with the first cid string, so a newly built result ends the wait
        // even when its text is equal.
        until(() -> results.size() > 2 && results.get(results.size() - 1) != cid);
        assertEquals(cid, last("cid"));
        assertNotEquals(token, WASdkLogin.getInstance().getLoginSession().getToken());
    }

    @Test
    public void waUserProxyLoginsAndAccountInfo() throws Exception {
        until(() -> results.contains("initialize:200:null")); // the game logs in once the SDK is ready
        // WAUserProxy results name the login platform itself, GUEST or GOOGLE, rather than WL.
        WAUserProxy.login(game, "GUEST", wa("guest"), null);
        assertTrue(last("guest"), last("guest").contains("platform='GUEST'"));
        WAUserProxy.loginV2(game, "GOOGLE", wa("google"), null);
        signInScreen();
        assertTrue(last("google"), last("google").contains("platform='GOOGLE'"));
        WAUserProxy.getAccountInfo(game, "GOOGLE", wa("info"));
        assertTrue(last("info"), last("info").contains("name='Test User'"));
        assertEquals("GOOGLE", WAUserProxy.getPlatformAccountInfo().getPlatform());
        // clearLoginCache empties the last login platform; logout then leaves the SDK logged out.
        WAUserProxy.clearLoginCache();
        assertEquals("", WASdkLogin.getInstance().getLoginSession().getLastLoginPlatform());
        WAUserProxy.logout();
        assertFalse(com.wa.sdk.core.WASdkProperties.getInstance().isLogin());
    }

    /**
     * Keeps the word characters inside name='...': field("...userId='20000001', token=...",
     * "userId") gives 20000001; with no such field the string comes back unchanged.
     */
    private static String field(String result, String name) {
        return result.replaceFirst(".*" + name + "='(\\w+)'.*", "$1");
    }
}
