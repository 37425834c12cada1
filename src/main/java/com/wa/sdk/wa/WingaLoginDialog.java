/*
 * Shows the login dialog with a mobile-login tab, an email-login tab and an email sign-up page,
 * all sharing one FlagHolder. The constructor sizes the window, initializes the user auth manager,
 * and then bindViews builds the three pages and wires the tabs and close buttons. The mobile and
 * sign-up pages report a finished login through finishWithResult, which notifies callback, marks
 * success and dismisses. dismiss stops each page's countdowns and pending tasks before telling
 * resultListener whether login succeeded.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WALoginResult;

public final class WingaLoginDialog extends Dialog {

    public final FlagHolder state;

    public WACallback callback;

    // layout
    public View loginLayout;

    public View registerEmailLayout;

    // tab
    public TextView mobileTab;
    public TextView emailTab;

    // page
    public MobileLoginFragment mobilePage;

    public EmailLoginView emailPage;

    public EmailSignupPage registerPage;

    // 外部配置
    public String prefillAccount = "";

    public WACallback resultListener;

    public boolean loginSuccess;

    public WingaLoginDialog(Activity activity) {
        super(activity, R.style.WASdkWaUiDialogTheme);
        setContentView(R.layout.wa_sdk_dialog_login_winga);

        Resources resources = getContext().getResources();
        float width = resources.getDisplayMetrics().widthPixels;
        float height = resources.getDisplayMetrics().heightPixels;
        boolean screenPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is 95% of the screen width in portrait and 95% of the height in landscape. A
        // 1080x1920 portrait screen gives 1026 px, and the same screen turned to landscape gives
        // 1026 again.
        if (screenPortrait) {
            lp.width = (int) (width * 0.95F);
        } else {
            lp.width = (int) (height * 0.95F);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        UserAuthManager.getInstance().initialize(activity);
        state = new FlagHolder();
        state.isEnabled = true;

        bindViews();
    }

    public final void bindViews() {
        loginLayout = findViewById(R.id.wa_layout_page_login);
        registerEmailLayout = findViewById(R.id.wa_layout_page_register_email);

        // tab
        mobileTab = (TextView) findViewById(R.id.wa_sdk_tab_login_mobile);
        emailTab = (TextView) findViewById(R.id.wa_sdk_tab_login_email);
        mobileTab.setOnClickListener(v -> switchTab(0));
        emailTab.setOnClickListener(v -> switchTab(1));

        mobilePage = new MobileLoginFragment(this, state);
        // Each page copies prefillAccount here, during construction, so assigning the field
        // afterwards does not reach the pages.
        mobilePage.loginExtra = prefillAccount;
        mobilePage.smsResultListener = this::finishWithResult;

        emailPage = new EmailLoginView(this, state);
        emailPage.loginExtra = prefillAccount;
        emailPage.pendingTask = new LoginResultForwarder(this);

        registerPage = new EmailSignupPage(this, state);
        registerPage.loginExtra = prefillAccount;
        registerPage.listener = this::finishWithResult;
        // topbar
        findViewById(R.id.wa_sdk_btn_close_login).setOnClickListener(v -> cancel());
        // Closing the sign-up page returns to the email login tab instead of closing the dialog.
        findViewById(R.id.wa_sdk_btn_close_register).setOnClickListener(v -> switchTab(1));
    }

    @Override
    public final void dismiss() {
        // Each page's countdown and in-flight tasks are stopped and its dialog field cleared
        // before the listener is told and the window closes.
        mobilePage.sendCodeHelper.cancel();
        mobilePage.hideLoading();
        LoadingDialogHelper.cancelTask(mobilePage.sendCodeCall);
        LoadingDialogHelper.cancelTask(mobilePage.loginCall);
        mobilePage.dialog = null;

        emailPage.hideLoading();
        LoadingDialogHelper.cancelTask(emailPage.loginTask);
        emailPage.dialog = null;

        registerPage.sendCodeCountdown.cancel();
        registerPage.hideLoading();
        LoadingDialogHelper.cancelTask(registerPage.codeRequest);
        LoadingDialogHelper.cancelTask(registerPage.signupRequest);
        registerPage.dialog = null;

        LogUtil.d("WASDK_BASE_5.10.0", "WA登录完成，结果:" + loginSuccess);
        // The close button's cancel() also ends here; with loginSuccess still false the listener
        // gets onCancel. Success is reported as code 200 with no data, because the login result
        // itself only reaches callback through finishWithResult.
        if (null != resultListener) {
            if (loginSuccess) {
                resultListener.onSuccess(200, "", null);
            } else {
                resultListener.onCancel();
            }
        }
        super.dismiss();
    }

    public final void switchTab(int tabId) {
        // Tab 2 swaps the whole login layout for the sign-up layout. Any other id shows the login
        // layout, where 0 selects mobile and 1 selects email.
        if (tabId == 2) {
            // 切换至第三页-邮箱注册
            loginLayout.setVisibility(View.GONE);
            registerEmailLayout.setVisibility(View.VISIBLE);
            registerPage.emailSignupLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            registerEmailLayout.setVisibility(View.GONE);
            mobileTab.setSelected(tabId == 0);
            emailTab.setSelected(tabId == 1);
            mobilePage.mobileLoginLayout.setVisibility(tabId == 0 ? View.VISIBLE : View.GONE);
            emailPage.emailLoginLayout.setVisibility(tabId == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public final void finishWithResult(int code, String msg, WALoginResult result) {
        if (null != callback) {
            callback.onSuccess(code, msg, result);
        }
        // loginSuccess must be set before dismiss(), which reads it to choose between success and
        // cancel for resultListener.
        loginSuccess = true;
        dismiss();
    }

}
