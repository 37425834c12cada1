/*
 * Drives the CN login flow: the privacy agreement window, the CN login dialog with its login ways
 * and agreement box, the real-name page and the identity check. The helpers make the app a CN one
 * (cnApp), log a guest in straight through WASdkLogin (guestLogin), and fill and submit the
 * real-name page (submit, submitted). Tests open pages with opened(), click their views, return
 * with backToGame and compare the recorded callbacks. A real-name submission moves the account's
 * state on the server, and queryLoginUserAuthenticateState, canOpenRealNameAuth, identityCheck and
 * the customer center's callback all reflect it afterwards. Failed submissions count down to a
 * freeze that is still in place when the page is opened again.
 */
package com.wa.sdk.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calnefen.core.CalneFen;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.csc.ServiceHost;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccountCallbackV2;
import com.wa.sdk.user.model.WABindResultV2;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResultV2;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.model.WASdkLoginType;
import com.wa.sdk.wa.user.cn.CNAgreementDialogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The CN flow's jobs on the GOOGLE plugin: the agreement window, the CN login, the real-name page
 * and the identity check, against the backend stand-in (WaRealName).
 */
public class RealNameJobsTest extends ServiceHost {

    /** A guest logs in the way the CN login page does. */
    protected void guestLogin() {
        // the singleton keeps the session of the first test's application
        WASdkLogin.getInstance().mLoginSession = new WALoginSession(game);
        // Logs in directly, skipping the CN login dialog, so that tests start on the real-name
        // steps.
        WASdkLogin.getInstance().loginWA("GUEST", "", "", wa("login"), "");
        until(() -> results.stream().anyMatch(r -> r.startsWith("login")));
        // The first result must be a success, and the whole list is shown if it is not.
        assertTrue(results.toString(), results.get(0).startsWith("login:200"));
        results.clear();
    }

    protected void submit(Activity page, String name, String id) {
        ((EditText) page.findViewById(R.id.et_real_name_auth_id_name)).setText(name);
        ((EditText) page.findViewById(R.id.et_real_name_auth_id_no)).setText(id);
        page.findViewById(R.id.btn_real_name_auth_submit_auth).performClick();
        // Gives the page's checks and any server request time to show a toast, an error view or a
        // finish.
        settle(300);
    }

    /** The stand-in serves the app as a CN one (real-name at login), which the SDK fetches anew. */
    protected void cnApp() {
        UserAuthManager.instance = null; // its session would be the first test's application's
        // Sets the manager up again against this test's game before initialization uses it.
        UserAuthManager.getInstance().initialize(game);
        // Must run before initialize, so that the config the SDK fetches already has this
        // real-name mode.
        backend.WaRealName.loginRna(1);
        CalneFen.initialize(game, record("initialize"));
        until(() -> results.contains("initialize:200:null"));
        results.clear();
    }

    /** Submits a real-name page that the server answers; "OK" leaves an error page. */
    protected String submitted(Activity page, String id, boolean ok) {
        submit(page, "张三", id);
        // On success the page finishes. On a server refusal it shows the error view instead.
        until(() -> page.isFinishing() || page.findViewById(R.id.tv_real_name_auth_error_msg) != null);
        if (page.isFinishing()) {
            return "finished";
        }
        String error = ((TextView) page.findViewById(R.id.tv_real_name_auth_error_msg)).getText().toString();
        if (ok) {
            // Confirming the error returns to the form, so the same page can be submitted again.
            page.findViewById(R.id.btn_real_name_auth_error_confirm).performClick();
            settle(300);
        }
        return error;
    }

    @Test
    public void cnAppLogsInThroughTheAgreementThenTheCnLoginDialog() throws Exception {
        cnApp();
        CalneFen.User.login(game, record("login"));
        Activity agreement = opened();
        // Refusing the agreement ends the first login with an error.
        agreement.findViewById(R.id.wa_sdk_btn_cn_agreement_negative).performClick();
        backToGame(agreement);
        Thread.sleep(1600); // WAUserProxy: one login window each 1.5 s
        CalneFen.User.login(game, record("login"));
        agreement = opened();
        // Agreeing moves on to the CN login dialog.
        agreement.findViewById(R.id.wa_sdk_btn_cn_agreement_positive).performClick();
        backToGame(agreement);
        Activity login = opened();
        ListView ways = login.findViewById(R.id.lv_login_way);
        // The login ways load in the background, so the list is awaited before it is used.
        until(() -> ways.getCount() > 0);
        // a server that names the mobile login ACCOUNT still lists it, as WINGA
        LoginWayFragment page = (LoginWayFragment) ((FragmentActivity) login).getSupportFragmentManager().getFragments().get(0);
        int listed = page.adapter.getCount();
        // The added "ACCOUNT" type appears at index listed and is labelled as the mobile login.
        page.showLoginTypes(List.of(new WASdkLoginType("ACCOUNT", "")));
        assertEquals(login.getString(R.string.wa_sdk_mobile_login),
                ((TextView) page.adapter.getView(listed, null, ways).findViewById(R.id.tv_login_way_name)).getText());
        // Tapping a way before the agreement box is ticked only shows the toast.
        ways.performItemClick(null, 0, 0);
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        TextView terms = login.findViewById(R.id.tv_agreement);
        ClickableSpan[] spans = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        spans[1].onClick(terms); // 《用户协议》
        // The link opens a dialog holding the user agreement text, which is dismissed next.
        assertTrue(text().contains("用户协议"));
        dialog().dismiss();
        spans[0].onClick(terms); // 我已阅读并同意: ticks the box
        // Row 0 is the guest login.
        assertEquals("游客登录", ((TextView) ways.getChildAt(0).findViewById(R.id.tv_login_way_name)).getText());
        ways.performItemClick(null, 0, 0);
        until(() -> login.findViewById(R.id.btn_real_name_auth_next_time) != null); // loginRna 1: the real-name page, skippable
        // Skipping real-name still completes the login.
        login.findViewById(R.id.btn_real_name_auth_next_time).performClick();
        backToGame(login);
        // The first login's error ends with the refusal text, and the second is a WL login with an
        // eight-digit user id starting with 2 and a 32-character token.
        assertEquals("login:error:", results.get(0).substring(0, 12));
        assertTrue(results.get(0), results.get(0).endsWith("拒绝协议"));
        assertTrue(results.get(1), results.get(1).matches("login:200:\\{platform='WL', userId='2\\d{7}', token='\\w{32}'}"));
    }

    @Test
    public void agreementWindowRefuseAgreeAndLinks() {
        WAUserProxy.openPrivacyAgreementWindow(game, wa("agreement"));
        Activity window = opened();
        // Refusing records the 400 refusal.
        window.findViewById(R.id.wa_sdk_btn_cn_agreement_negative).performClick();
        backToGame(window);
        WAUserProxy.openPrivacyAgreementWindow(game, wa("agreement"));
        CNAgreementDialogActivity second = (CNAgreementDialogActivity) opened();
        // a policy link of the summary page opens that page, titled; back returns to the summary
        WebView web = second.contentWebView;
        // The client takes over loading of the summary page's third link.
        assertTrue(new AgreementWebViewClient(second).shouldOverrideUrlLoading(web, second.urls[2]));
        // When the page finishes, the title changes to the privacy policy's.
        new AgreementWebViewClient(second).onPageFinished(web, second.urls[2]);
        assertEquals("隐私政策", ((TextView) second.findViewById(R.id.wa_sdk_tv_cn_agreement_title)).getText().toString());
        // On a linked page the positive button goes back to the summary at index 0 rather than
        // agreeing.
        second.findViewById(R.id.wa_sdk_btn_cn_agreement_positive).performClick();
        assertEquals(0, second.currentIndex);
        // A second press on the summary agrees and records true.
        second.findViewById(R.id.wa_sdk_btn_cn_agreement_positive).performClick();
        backToGame(second);
        WAUserProxy.openPrivacyAgreementWindow(game, wa("agreement"));
        backToGame(opened()); // agreed before: no window
        // The call made after agreeing answers false.
        assertEquals("[agreement:error:400:拒绝协议, agreement:200:true, agreement:200:false]", results.toString());
    }

    @Test
    public void certificationInfoAndIdentityCheckBeforeRealName() {
        guestLogin();
        // Before real-name the page can be opened but the identity check cannot.
        assertTrue(WAUserProxy.canOpenRealNameAuth(game));
        assertFalse(WAUserProxy.canCheckIdentity());
        WAUserProxy.queryUserCertificationInfo(game, "WINGA", wa("info"));
        WAUserProxy.queryLoginUserAuthenticateState(game, "WINGA", wa("state"));
        // Without real-name the identity check is refused with 4071.
        WAUserProxy.identityCheck("张三", "110101199003074512", wa("identity"));
        until(() -> results.size() == 3);
        // Both queries give -1 before any submission.
        assertEquals("[info:200:WACertificationInfo{userRealNameStatus=-1, age=-1}, state:200:-1, "
                + "identity:error:4071:account not real-name authenticated]", results.toString());
    }

    @Test
    public void realNameSubmitReachesTheServerAndSetsTheState() {
        guestLogin();
        WAUserProxy.openRealNameAuthManager(game, wa("realName"));
        Activity page = opened();
        // An accepted name and id finish the page.
        assertEquals("finished", submitted(page, "110101199003074514", false));
        backToGame(page);
        WAUserProxy.queryLoginUserAuthenticateState(game, "WINGA", wa("state"));
        // Once real-name is done the page can no longer be opened.
        assertFalse(WAUserProxy.canOpenRealNameAuth(game));
        WAUserProxy.identityCheck("张三", "110101199003074514", wa("identity"));
        until(() -> results.size() == 3);
        // The status is 0 and the age, worked out by the server, has two digits.
        assertTrue(results.get(0), results.get(0).matches("realName:200:WACertificationInfo\\{userRealNameStatus=0, age=\\d\\d}"));
        assertEquals("state:200:0", results.get(1));
        assertTrue(results.get(2), results.get(2).startsWith("identity:200:WAResult{code=200"));
    }

    @Test
    public void customerCenterHearsOfARealNameChange() {
        // The CN app setup makes the Account button open the CN account center.
        cnApp();
        guestLogin();
        // Only the real-name callback records anything, and the other two are left empty.
        WAUserProxy.showCustomerCenter(game, new WAAccountCallbackV2() {
            @Override
            public void onLoginAccountChanged(WALoginResultV2 loginResult) {
            }

            @Override
            public void onBoundAccountChanged(boolean isBind, WABindResultV2 bindResult) {
            }

            @Override
            public void onRealNameAuthChanged(WAResult<WACertificationInfo> result) {
                results.add("realNameChanged:" + result.getCode() + ":" + result.getData());
            }
        }, null);
        dialog().findViewById(R.id.wa_sdk_btn_1).performClick(); // Account
        Activity center = opened(); // the CN account center
        center.findViewById(R.id.btn_cn_account_center_real_name).performClick();
        Activity page = opened();
        assertEquals("finished", submitted(page, "110101199003074514", false));
        // The finished page's result code and intent are handed to the center by hand, since
        // Robolectric does not pass them on by itself.
        shadowOf(center).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        settle(100);
        // The center forwards the new state to onRealNameAuthChanged.
        assertTrue(results.toString(), results.get(0).matches("realNameChanged:200:WACertificationInfo\\{userRealNameStatus=0, age=\\d\\d}"));
    }

    @Test
    public void tooManyFailedSubmitsFreezeTheRealNamePage() {
        guestLogin();
        WAUserProxy.openRealNameAuthManager(game, wa("realName"));
        Activity page = opened();
        String wrong = "110101199003074512"; // its check character is 4
        // Each refusal shows the number of attempts left, and the third freezes the page.
        assertEquals("姓名与身份证号码不一致，还剩2次认证机会", submitted(page, wrong, true));
        assertEquals("姓名与身份证号码不一致，还剩1次认证机会", submitted(page, wrong, true));
        assertTrue(submitted(page, wrong, true).startsWith("认证失败次数过多，请于"));
        backToGame(page);
        WAUserProxy.openRealNameAuthManager(game, wa("realName"));
        Activity again = opened(); // frozen: the error page at once
        assertTrue(((TextView) again.findViewById(R.id.tv_real_name_auth_error_msg)).getText().toString().startsWith("认证失败次数过多"));
        // A frozen or refused page records only a cancel.
        assertEquals("[realName:cancel]", results.toString());
    }

    @Test
    public void realNamePageChecksShowTheirMessages() {
        guestLogin();
        WAUserProxy.openRealNameAuthManager(game, wa("realName"));
        Activity page = opened();
        // An empty name is refused before any server request.
        submit(page, "", "");
        assertEquals("请输入身份证姓名", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next check cannot pass on the old toast.
        ShadowToast.reset();
        // A name that contains a digit is refused with the same message.
        submit(page, "张3", "110101199003074514");
        assertEquals("请输入身份证姓名", ShadowToast.getTextOfLatestToast());
        submit(page, "张三", "");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // Too short an id fails the format check.
        submit(page, "张三", "1234");
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
