/*
 * Login dialog that either signs the user in silently or shows the login choices. The constructor
 * reads the privacy-policy state from the "wa_sdk_config" preferences. login() first queries the
 * login types when none are loaded; otherwise autoLogin decides between resuming the last
 * platform, a guest login for new users, logging straight in with the only available platform, or
 * showing the UI once any CMP notice is done. Every success goes through onLoginSuccess, which
 * marks the dialog finished, reports to the callback and dismisses. A dismiss before that reports
 * onCancel. The "more entrance" button hides this dialog and opens WingaLoginDialog.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * 登入对话框
 */
public final class LoginDialog extends Dialog {

    /**
     * Shared flags read by this dialog and the ThirdLoginPanel. isEnabled means the policy is
     * agreed and mirrors the checkbox and its pref. isVisible is set from finishOnSuccess and
     * gates resuming the last login and saving the platform. isSelected is set only by the
     * account-switch entry.
     */
    public final FlagHolder loginConfig;

    public String loginName;
    public ThirdLoginPanel loginHelper;

    public LoadingDialog loadingDialog;

    public View loginLayout;
    public View agreePolicyLayout;
    public View agreeButtonLayout;
    public CheckBox privacyCheckBox;
    public TextView moreEntranceView;
    public View closeButton;
    public View aiHelpButton;
    public View aiHelpRedDot;

    public final WASharedPrefHelper sharedPref;
    /**
     * Differs from savedPolicyTime when a new policy version has been published since the user
     * last saw the dialog; show() then stores it as the saved time.
     */
    public final String savedPolicyTime;
    public final String onlinePolicyTime;
    public String privacyPolicy = "";

    public WACallback callback;
    /**
     * Fast sign-in task, kept so that dismiss and the loading dialog's cancel listener can stop
     * it.
     */
    public HttpPostTask wingaTask;

    /**
     * Set only by onLoginSuccess, so that dismiss can tell a completed login from a cancel.
     */
    public boolean finished;

    public boolean autoLogin;

    public final WALoginSession session;

    public LoginDialog(Activity context) {
        super(context, R.style.WASdkWaUiDialogTheme);

        setContentView(R.layout.wa_sdk_dialog_login);
        Resources resources = getContext().getResources();
        float width = resources.getDisplayMetrics().widthPixels;
        float height = resources.getDisplayMetrics().heightPixels;
        int orientation = resources.getConfiguration().orientation;
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (portrait) {
            params.width = (int) (width * 0.9f);
        } else {
            params.width = (int) (height * 0.9f);
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        UserAuthManager.getInstance().initialize(context);
        session = new WALoginSession(context);

        loginConfig = new FlagHolder();
        sharedPref = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        savedPolicyTime = sharedPref.getString("privacy_and_cookie_policy_time", "");
        privacyPolicy = sharedPref.getString("online_privacy_and_cookie_policy", "");
        onlinePolicyTime = sharedPref.getString("online_privacy_and_cookie_policy_time", "");
        // The default is true, so a user who never touched the checkbox counts as having agreed.
        loginConfig.isEnabled = sharedPref.getBoolean("agree_privacy_and_cookie_policy_time", true);
        initViews(context);

        WAUiUtils.setInsetsFullScreen(getWindow(), null);
    }

    public final void initViews(Activity context) {
        loginLayout = findViewById(R.id.wa_layout_top);
        loginHelper = new ThirdLoginPanel(this, loginConfig);
        // Every login that succeeds through the panel comes back through onLoginSuccess.
        loginHelper.callbackHolder = this::onLoginSuccess;

        moreEntranceView = findViewById(R.id.wa_btn_more_entrance);
        // Opening the account dialog requires the policy checkbox to be ticked; otherwise only a
        // toast is shown.
        moreEntranceView.setOnClickListener(v -> {
            if (loginConfig.isEnabled) {
                startLogin(callback, loginName, false);
            } else {
                Toast.makeText(getContext(), R.string.please_agree_to_the_policy_first, Toast.LENGTH_SHORT).show();
            }
        });

        agreePolicyLayout = findViewById(R.id.wa_page_agree_policy);

        View rejectBtn = findViewById(R.id.wa_sdk_tv_privacy_reject);
        View agreeBtn = findViewById(R.id.wa_sdk_tv_privacy_agree);
        View readMoreBtn = findViewById(R.id.wa_sdk_tv_read_privacy);

        rejectBtn.setOnClickListener(this::onRejectClick);
        agreeBtn.setOnClickListener(this::onAgreeClick);
        readMoreBtn.setOnClickListener(v -> openPrivacyPolicy(context, v));

        closeButton = findViewById(R.id.wa_sdk_ibtn_close);
        closeButton.setOnClickListener(v -> cancel());
        aiHelpButton = findViewById(R.id.wa_sdk_ibtn_support);
        aiHelpRedDot = findViewById(R.id.wa_sdk_aihelp_red_dot);
        boolean hasAiHelp = WACscProxy.isOpenAiHelp();
        aiHelpButton.setVisibility(hasAiHelp ? View.VISIBLE : View.GONE);
        aiHelpButton.setOnClickListener(view -> {
            WACscProxy.openAiHelpV2();
            aiHelpRedDot.setVisibility(View.INVISIBLE);
        });
        if (hasAiHelp) {
            // The unread-count request is made only when help is offered; UnreadBadgeCallback
            // receives this dialog.
            WACscProxy.getUnreadMessageCount(new UnreadBadgeCallback(this));
        }

        // --- 隐私协议勾选框 ---
        agreeButtonLayout = findViewById(R.id.wa_layout_btn_agree_policy);

        privacyCheckBox = findViewById(R.id.cb_privacy);
        // Every change is written to the pref at once, so the choice survives into the next
        // LoginDialog.
        privacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            loginConfig.isEnabled = isChecked;
            sharedPref.saveBoolean("agree_privacy_and_cookie_policy_time", isChecked);
        });
        // The listener is attached first, so setting the initial state goes through the same path
        // as a tap.
        privacyCheckBox.setChecked(loginConfig.isEnabled);
        // A tap anywhere on the row toggles the checkbox through the same listener.
        agreeButtonLayout.setOnClickListener(view -> privacyCheckBox.performClick());
        TextView privacyTV1 = findViewById(R.id.tv_privacy1);
        TextView privacyTV2 = findViewById(R.id.tv_privacy2);
        privacyTV1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privacyTV1.setOnClickListener(view -> openPrivacyLinkOne(context, view));
        privacyTV2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privacyTV2.setOnClickListener(v -> openPrivacyLinkTwo(context, v));

        // Runs on every layout pass. While the width is still 0 nothing happens. After that,
        // tv_privacy1 is kept when the policy text fits its width, and otherwise tv_privacy2 is
        // shown instead; e.g. a 620 px text in a 540 px view switches to tv_privacy2.
        privacyTV1.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Paint paint = privacyTV1.getPaint();
            paint.setTextSize(privacyTV1.getTextSize());
            String textStr = getContext().getResources().getText(R.string.i_have_read_and_agree_to_the_policy_2).toString();
            int needW = (int) paint.measureText(textStr);

            int viewW = privacyTV1.getWidth();
            if (viewW != 0) {
                if (needW > viewW) {
                    privacyTV1.setVisibility(View.GONE);
                    privacyTV2.setVisibility(View.VISIBLE);
                } else {
                    privacyTV1.setVisibility(View.VISIBLE);
                    privacyTV2.setVisibility(View.GONE);
                }

            }
        });
        // --- end

        setCanceledOnTouchOutside(false);
        // When going back from login is disabled, the close button is hidden and the back key is
        // turned off, so the dialog can only end in a login.
        if (!WASdkLogin.getInstance().isEnableLoginBack()) {
            closeButton.setEnabled(false);
            closeButton.setVisibility(View.INVISIBLE);
            setCancelable(false);
        }
    }

    /**
     * Reject and agree both leave the agree page for the login page with the checkbox row; they
     * differ only in the tick state and the tracked value (0 for reject, 1 for agree).
     */
    public final void onRejectClick(View v) {
        privacyCheckBox.setChecked(false);
        updateViewVisibility(false, true);
        Context applicationContext = WASdkProperties.getInstance().getApplicationContext();
        LoginTrack.getInstance().ghwPrivacyClick(applicationContext, 0);
    }

    public final void onAgreeClick(View v) {
        privacyCheckBox.setChecked(true);
        updateViewVisibility(false, true);
        Context applicationContext = WASdkProperties.getInstance().getApplicationContext();
        LoginTrack.getInstance().ghwPrivacyClick(applicationContext, 1);
    }

    @Override
    public final void dismiss() {
        // onCancel is sent only when no login finished. The cleanup runs before the activity check
        // so the panel loading and the fast sign-in task are stopped even when the window can no
        // longer be dismissed.
        if (!finished && callback != null) {
            callback.onCancel();
        }
        //取消登录
        loginHelper.hideLoading();
        loginHelper.dialog = null;
        if (wingaTask != null && !wingaTask.isCancelled()) {
            wingaTask.cancel(true);
            wingaTask = null;
        }

        if (!WAUiUtils.isActivityAlive(getContext())) {
            LogUtil.e(Constants.TAG, "WALoginAccountDialog dismiss error: activity is null. ");
            return;
        }

        super.dismiss();
    }

    @Override
    public final void show() {
        // Storing the online policy and its time as the saved ones means the next LoginDialog
        // finds the times equal and skips the agree page.
        sharedPref.saveString("privacy_and_cookie_policy", privacyPolicy);
        sharedPref.saveString("privacy_and_cookie_policy_time", onlinePolicyTime);
        Activity context = WAUiUtils.getActivityByContext(getContext());
        if (context == null) {
            LogUtil.e(Constants.TAG, "LoginDialog show error, activity is null");
            return;
        }
        super.show();
    }

    // 若 CMP 初始化提示正在显示，则等其结束后再展示登录框
    public final void showAfterCmpNotice() {
        // The show action runs at once unless userStatusCollected is set; in that case it is added
        // to the manager's afterInitCallbacks.
        DidomiCmpManager cmpManager = DidomiCmpManager.getInstance();
        CompletionCallback showAction = this::show;
        if (!cmpManager.userStatusCollected) {
            LogUtil.v(Constants.TAG, "DidomiCmp", "init notice not showing, call immediately.");
            showAction.onCompleted();
            return;
        }
        LogUtil.d(Constants.TAG, "DidomiCmp", "init notice is showing, add to AfterInitShowingCallback: " + showAction);
        cmpManager.afterInitCallbacks.add(showAction);
    }

    public final void autoLogin() {

        // There are three cases. A policy is present and its time changed: show the full agree
        // page. A policy is present and unchanged: show the login page with the checkbox. No
        // policy URL: hide both and treat the policy as agreed.
        boolean tempPolicyTime = !TextUtils.equals(onlinePolicyTime, savedPolicyTime);
        boolean noPolicy = TextUtils.isEmpty(privacyPolicy);

        boolean showLoginUi = false;
        if (tempPolicyTime && !noPolicy) {
            updateViewVisibility(true, true);
        } else if (!noPolicy) {
            updateViewVisibility(false, true);
        } else {
            updateViewVisibility(false, false);
            loginConfig.isEnabled = true;
        }

        String lastLoginName = session.getLastLoginPlatform();
        boolean noUserLogin = StringUtil.isEmpty(lastLoginName);
        // 判断是否需要自动登陆
        if (loginConfig.isVisible && !noUserLogin) {//自动登录
            LogUtil.i(Constants.TAG, "登录方式缓存自动登录：" + lastLoginName);
            // The last platform is resumed only if it is still switched on. WINGA signs in again
            // with the stored token and any other platform logs in silently. A platform that is
            // now off clears the cache and falls back to the UI.
            if (WASdkLogin.getInstance().isLoginPlatformOn(lastLoginName)) {
                if ("WINGA".equals(lastLoginName)) {
                    String lastUserToken = session.getToken();
                    loginWithWinga(_loginResultCallback, lastUserToken);
                } else {
                    loginHelper.loginWithPlatform(_platformLoginCallback, lastLoginName, true);
                }
            } else {
                WASdkLogin.getInstance().clearLoginCache();
                showAfterCmpNotice();
                showLoginUi = true;
            }
        } else if (noUserLogin && WASdkOnlineParameter.getInstance().getClientParameter().getAutoGuestLogin() == 0) {
            boolean hasLogoutBefore = sharedPref.getBoolean("sp_key_has_logout_before", false);
            if (!hasLogoutBefore) {
                LogUtil.i(Constants.TAG, "新用户游客登录");
                // 新用户使用游客登录
                loginHelper.loginWithPlatform(_platformLoginCallback, "GUEST", true);
            } else {
                LogUtil.i(Constants.TAG, "新用户游客登录-展示UI");
                showAfterCmpNotice();
                showLoginUi = true;
            }
        } else if (!TextUtils.isEmpty(loginHelper.getSingleAvailablePlatform())) {
            String singlePlatform = loginHelper.getSingleAvailablePlatform();
            LogUtil.i(Constants.TAG, "直接调用登录：" + singlePlatform);
            loginHelper.loginWithPlatform(loginHelper.clickListener, singlePlatform, false);
        } else {//展示登录UI
            hideLoadingDialog();
            showAfterCmpNotice();
            showLoginUi = true;
        }
        LogUtil.d(Constants.TAG, "show login UI:" + showLoginUi);
        Context applicationContext = WASdkProperties.getInstance().getApplicationContext();
        // The tracked value records whether the UI was shown and how many login types exist.
        LoginTrack.getInstance().ghwShowLoginWindow(applicationContext, showLoginUi, WASdkLogin.getInstance().getLoginTypeSize());
    }

    public final void openPrivacyPolicy(Context context, View v) {
        String title = context.getString(R.string.i_have_read_and_agree_to_the_policy_2);
        WebDialog webDialog = new WebDialog(context);
        webDialog.showUrl(title, privacyPolicy);
    }

    public final void openPrivacyLinkTwo(Context context, View v) {
        String title = context.getString(R.string.i_have_read_and_agree_to_the_policy_2);
        WebDialog webDialog = new WebDialog(context);
        webDialog.showUrl(title, privacyPolicy);
    }

    public final void openPrivacyLinkOne(Context context, View v) {
        String title = context.getString(R.string.i_have_read_and_agree_to_the_policy_2);
        WebDialog webDialog = new WebDialog(context);
        webDialog.showUrl(title, privacyPolicy);
    }

    /**
     * The agree page and the login page are shown one at a time. The more entrance appears only on
     * the login page and only when the WINGA platform exists. The checkbox row appears only on the
     * login page and only when showAgreeBtn is true.
     */
    public final void updateViewVisibility(boolean showAgreePage, boolean showAgreeBtn) {
        agreePolicyLayout.setVisibility(showAgreePage ? View.VISIBLE : View.GONE);
        loginLayout.setVisibility(showAgreePage ? View.GONE : View.VISIBLE);
        loginHelper.layoutView.setVisibility(showAgreePage ? View.GONE : View.VISIBLE);
        moreEntranceView.setVisibility(showAgreePage ? View.GONE : (loginHelper.hasWingaPlatform() ? View.VISIBLE : View.GONE));
        agreeButtonLayout.setVisibility(showAgreePage || !showAgreeBtn ? View.GONE : View.VISIBLE);
    }

    /**
     * Tracks the call, tracks the actual appearance through OnShowListener, and then starts login;
     * the dialog shows itself later only if autoLogin decides on the UI.
     */
    public static void showLogin(Activity activity, boolean finishOnSuccess, WACallback listener) {
        Context applicationContext = WASdkProperties.getInstance().getApplicationContext();
        LoginTrack.getInstance().ghwCallLoginUI(applicationContext, WASdkLogin.getInstance().getLoginTypeSize());
        LoginDialog dialog = new LoginDialog(activity);
        dialog.setOnShowListener((dialog1) -> {
            Context applicationContext1 = WASdkProperties.getInstance().getApplicationContext();
            LoginTrack.getInstance().ghwShowLoginWindowSuccess(applicationContext1);
        });
        dialog.login(finishOnSuccess, listener);
    }

    /**
     * Account switch: the close button and cancelling are allowed no matter what isEnableLoginBack
     * says. finishOnSuccess is false, so autoLogin does not resume the last platform and the
     * result is not saved as the last platform.
     */
    public static void showLoginWithListener(FragmentActivity activity, AccountSwitchCallback listener) {
        Context applicationContext = WASdkProperties.getInstance().getApplicationContext();
        LoginTrack.getInstance().ghwCallLoginUI(applicationContext, WASdkLogin.getInstance().getLoginTypeSize());
        LoginDialog dialog = new LoginDialog(activity);
        dialog.setOnShowListener((dialog1) -> {
            Context applicationContext1 = WASdkProperties.getInstance().getApplicationContext();
            LoginTrack.getInstance().ghwShowLoginWindowSuccess(applicationContext1);
        });
        dialog.loginConfig.isSelected = true;
        if (dialog.closeButton != null) {
            dialog.closeButton.setEnabled(true);
            dialog.closeButton.setVisibility(View.VISIBLE);
        }
        dialog.setCancelable(true);
        dialog.login(false, listener);
    }

    /**
     * Resets the state of any earlier attempt. When the panel has no login types and no WINGA, it
     * shows a loading dialog and queries the types first, passing listener on to the query
     * callback; otherwise it goes straight to autoLogin.
     */
    public final void login(boolean finishOnSuccess, WACallback listener) {
        loginName = "";
        callback = listener;
        loginConfig.isVisible = finishOnSuccess;
        loginHelper.extraInfo = "";
        if (loginHelper.adapter.items.isEmpty() && !loginHelper.hasWingaPlatform()) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = LoadingDialog.showLoadingDialog(getContext(), null);
            }
            Activity activity = WAUiUtils.getActivityByContext(getContext());
            LoginTrack.getInstance().ghwInitiatedLoginWay(activity);
            WASdkLogin.getInstance().queryLoginType(new LoginDialogLoginTypeCallback(this, listener));
        } else {
            autoLogin();
        }

    }

    /**
     * With finishOnSuccess and a stored WINGA token, the fast sign-in runs; in every other case
     * the WingaLoginDialog opens. The more entrance passes false, so it always opens that dialog.
     */
    public final void startLogin(WACallback listener, String loginName, boolean finishOnSuccess) {

        autoLogin = finishOnSuccess;
        this.loginName = loginName;
        callback = listener;
        loginHelper.extraInfo = loginName;
        if (finishOnSuccess) {
            loginConfig.isVisible = true;
        }

        if (finishOnSuccess) {
            String lastLoginName = session.getLastLoginPlatform();
            String lastUserToken = session.getToken();
            if ("WINGA".equals(lastLoginName) && !StringUtil.isEmpty(lastUserToken)) {
                loginWithWinga(_loginResultCallback, lastUserToken);
                return;
            }
        }
        showAgreementDialog();
    }

    /**
     * Field initializers run in textual order before the constructor body, so this exists before
     * _platformLoginCallback wraps it and before initViews runs.
     */
    public final LoginDialogResultCallback _loginResultCallback = new LoginDialogResultCallback(this);

    public final PlatformLoginCallback _platformLoginCallback = new PlatformLoginCallback(this, _loginResultCallback);

    /**
     * hide() rather than dismiss(), so no cancel is reported and the panel is kept for
     * WingaLoginDialog to return to.
     */
    public final void showAgreementDialog() {
        hide();
        Activity activity = WAUiUtils.getActivityByContext(getContext());
        // Values are copied before the new dialog is built and then pushed into its pages so it
        // continues with the same callback, prefill and remember flag.
        boolean isVisible = loginConfig.isVisible;
        String ln = loginName;
        WACallback listener = callback;
        WingaLoginDialogCallback policyListener = new WingaLoginDialogCallback(this);
        WingaLoginDialog wingaLoginDialog = new WingaLoginDialog(activity);
        wingaLoginDialog.callback = listener;
        wingaLoginDialog.prefillAccount = ln;
        wingaLoginDialog.resultListener = policyListener;
        wingaLoginDialog.state.isVisible = isVisible;
        wingaLoginDialog.emailPage.loginExtra = ln;
        wingaLoginDialog.mobilePage.loginExtra = ln;
        wingaLoginDialog.registerPage.loginExtra = ln;
        wingaLoginDialog.setCanceledOnTouchOutside(false);
        // Opens on the first tab.
        wingaLoginDialog.switchTab(0);
        wingaLoginDialog.show();
    }

    /**
     * finished is set before dismiss() so the callback does not also get onCancel. The platform is
     * remembered only for finishOnSuccess logins. The bound accounts go into the session, as after
     * the CN screens' logins (isBoundPlatformAccount reads them).
     */
    public final void onLoginSuccess(int code, String msg, WALoginResult result) {
        finished = true;
        if (WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0) {
            // The bound-account query runs only when account binding is enabled, with a fresh
            // RetryCounter for each login.
            WAUserProxy.queryBoundAccount(new BoundAccountQueryCallback(new RetryCounter()));
        }
        if (callback != null) {
            callback.onSuccess(code, msg, result);
        }
        if (loginConfig.isVisible) {
            session.saveLastLoginPlatform(result.getPlatform());
        }
        dismiss();
    }

    /**
     * The loading dialog is cancelable, and cancelling it stops and forgets the fast sign-in task.
     * The task is stored so that dismiss can stop it too. An already showing loading dialog is
     * reused as is.
     */
    public final void loginWithWinga(LoginDialogResultCallback listener, String lastUserToken) {
        DialogInterface.OnCancelListener cancelListener = dialog -> {
            if (wingaTask != null && !wingaTask.isCancelled()) {
                wingaTask.cancel(true);
                wingaTask = null;
            }
        };
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.showLoadingDialog(getContext(), null, true, false, cancelListener);
        }
        // 静默登录（快速登录）
        LoginTrack.getInstance().ghwInitiatedPlatformLogin(getContext(), "WINGA");
        wingaTask = UserAuthManager.getInstance().fastSignIn(lastUserToken, new LoginDialogWingaCallback(this, listener));
    }

    /**
     * cancel fires the dialog's OnCancelListener, which for a loginWithWinga dialog also stops
     * wingaTask; the field is cleared only when a dialog was showing.
     */
    public final void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

}
