package com.wa.sdk.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.csc.ServiceHost;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.cn.CNAgreementDialogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The CN flow's jobs on the GOOGLE plugin: the agreement window, the real-name page and the
 * identity check, against the backend stand-in (WaRealName).
 */
public class RealNameJobsTest extends ServiceHost {

    /** Records "name:code:data", "name:error:code:desc" or "name:cancel". */
    protected <T> WACallback<T> wa(String name) {
        return new WACallback<T>() {
            @Override
            public void onSuccess(int code, String message, T data) {
                results.add(name + ":" + code + ":" + data);
            }

            @Override
            public void onError(int code, String message, T data, Throwable e) {
                results.add(name + ":error:" + code + ":" + message);
            }

            @Override
            public void onCancel() {
                results.add(name + ":cancel");
            }
        };
    }

    /** A guest logs in the way the CN login page does. */
    protected void guestLogin() {
        // the singleton keeps the session of the first test's application
        WASdkLogin.getInstance().mLoginSession = new WALoginSession(game);
        WASdkLogin.getInstance().loginWA("GUEST", "", "", wa("login"), "");
        until(() -> results.stream().anyMatch(r -> r.startsWith("login")));
        assertTrue(results.toString(), results.get(0).startsWith("login:200"));
        results.clear();
    }

    protected void submit(Activity page, String name, String id) {
        ((EditText) page.findViewById(R.id.et_real_name_auth_id_name)).setText(name);
        ((EditText) page.findViewById(R.id.et_real_name_auth_id_no)).setText(id);
        page.findViewById(R.id.btn_real_name_auth_submit_auth).performClick();
        settle(300);
    }

    @Test
    public void agreementWindowRefuseAgreeAndLinks() {
        WAUserProxy.openPrivacyAgreementWindow(game, wa("agreement"));
        Activity window = opened();
        window.findViewById(R.id.wa_sdk_btn_cn_agreement_negative).performClick();
        backToGame(window);
        WAUserProxy.openPrivacyAgreementWindow(game, wa("agreement"));
        CNAgreementDialogActivity second = (CNAgreementDialogActivity) opened();
        // a policy link of the summary page opens that page, titled; back returns to the summary
        WebView web = second.contentWebView;
        assertFalse(new AgreementWebViewClient(second).shouldOverrideUrlLoading(web, second.urls[2]));
        new AgreementWebViewClient(second).onPageFinished(web, second.urls[2]);
        assertEquals("隐私政策", ((TextView) second.findViewById(R.id.wa_sdk_tv_cn_agreement_title)).getText().toString());
        second.findViewById(R.id.wa_sdk_btn_cn_agreement_positive).performClick();
        assertEquals(0, second.currentIndex);
        second.findViewById(R.id.wa_sdk_btn_cn_agreement_positive).performClick();
        backToGame(second);
        WAUserProxy.openPrivacyAgreementWindow(game, wa("agreement"));
        backToGame(opened()); // agreed before: no window
        assertEquals("[agreement:error:400:拒绝协议, agreement:200:true, agreement:200:false]", results.toString());
    }

    @Test
    public void certificationInfoAndIdentityCheckBeforeRealName() {
        guestLogin();
        assertTrue(WAUserProxy.canOpenRealNameAuth(game));
        assertFalse(WAUserProxy.canCheckIdentity());
        WAUserProxy.queryUserCertificationInfo(game, "WINGA", wa("info"));
        WAUserProxy.identityCheck("张三", "110101199003074512", wa("identity"));
        until(() -> results.size() == 2);
        assertEquals("[info:200:WACertificationInfo{userRealNameStatus=-1, age=-1}, identity:error:4071:account not real-name authenticated]",
                results.toString());
    }

    @Test
    public void realNamePageChecksShowTheirMessages() {
        guestLogin();
        WAUserProxy.openRealNameAuthManager(game, wa("realName"));
        Activity page = opened();
        submit(page, "", "");
        assertEquals("请输入身份证姓名", ShadowToast.getTextOfLatestToast());
        submit(page, "张三", "");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        submit(page, "张三", "1234");
        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
