/*
 * Drives the account-switch screen. It inflates the layout once, fills the account field from the
 * stored session, builds the agreement text with clickable policy links, and adds third-party
 * login icons from cached or freshly queried login types. Users sign in with mobile and SMS code
 * or with account and password. Both the submit button and the guest icon require the agreement
 * box to be ticked before UserAuthManager is called. The SMS countdown runs through this
 * fragment's Handler, which reposts message 1 every second; onDestroyView cancels both network
 * tasks and the countdown.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.blankj.utilcode.util.SpanUtils;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.model.WASdkLoginType;

import java.util.Collection;
import java.util.Locale;

public class AccountChangeFragment extends BaseFragment implements Handler.Callback {

    public static final int DEFAULT_VALUE = 0;

    /**
     * 默认登录方式（验证码登录）－短信验证码
     */
    private static final int DEFAULT_STATE = 1;

    /**
     * 账号密码登录
     */
    private static final int ACCOUNT_PWD_STATE = 2;

    public View rootView;

    /**
     * 账号
     */
    public EditText accountEdit;

    /**
     * 验证码
     */
    public EditText verificationCodeEdit;

    /**
     * 密码
     */
    public EditText passwordEdit;

    /**
     * 获取验证码
     */
    public Button getCodeButton;

    /**
     *切换登录类型
     */
    public Button switchTypeButton;

    /**
     * 忘记密码按钮
     */
    public Button changePwdButton;

    /**
     * 验证码登录 Row
     */
    public TableRow accountValidateRow;

    /**
     * 账号密码登录 Row
     */
    public TableRow accountPwdRow;

    /**
     * 客户端当前显示的登录类型, 缺省为{@link #DEFAULT_STATE 手机短信验证码登录}
     */
    public int loginMode = DEFAULT_STATE;

    // 等待提示条
    public ProgressBar progressBar;

    public LinearLayout loginTypeBox;

    /**
     * The pending SMS-code request, kept so onDestroyView can cancel it. It is null when
     * requestVerifyCode did not start a request.
     */
    public HttpPostTask verificationCodeRequest;

    /**
     * The pending sign-in request started by the submit button, cancelled in onDestroyView.
     */
    public HttpPostTask submitRequest;

    /**
     * Created without an explicit looper, so it uses the creating thread's looper. It delivers
     * countdown messages to handleMessage through the Callback this class implements.
     */
    public final Handler handler = new Handler(this);

    /**
     * Both sign-in paths, submit and startLogin, show a toast instead of logging in while this is
     * false. onCreateView also restores the checkbox from it.
     */
    public boolean agreementChecked = false;

    /**
     * Set by addLoginTypes once icons are added. While it is true, onCreateView returns the
     * existing rootView, so the layout is not inflated again and no icon is added twice.
     */
    public boolean loginTypesLoaded = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize runs only while the auth manager has no login session.
        if (UserAuthManager.getInstance().getLoginSession() == null) {
            UserAuthManager.getInstance().initialize(getActivity());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!loginTypesLoaded) {
            rootView = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_change,
                    container, false);

            ImageButton buttonBack = rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
            buttonBack.setImageResource(R.drawable.wa_sdk_back);
            buttonBack.setOnClickListener(this);

            TextView tvTitle = rootView.findViewById(R.id.tv_cn_user_titlebar_title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.wa_sdk_account_switch_title);

            View ivTitleLogo = rootView.findViewById(R.id.iv_cn_user_titlebar_logo);
            ivTitleLogo.setVisibility(View.GONE);

            progressBar = rootView.findViewById(R.id.pb_cn_account_change_loading);

            accountEdit = rootView.findViewById(R.id.edt_account_change_mobile);
            verificationCodeEdit = rootView.findViewById(R.id.edt_account_change_verification_code);
            passwordEdit = rootView.findViewById(R.id.edt_account_change_pwd);

            getCodeButton = rootView.findViewById(R.id.btn_account_change_get_verification_code);
            getCodeButton.setOnClickListener(this);

            Button nextBtn = rootView.findViewById(R.id.btn_account_change_submit);
            nextBtn.setOnClickListener(this);

            switchTypeButton = rootView.findViewById(R.id.btn_account_change_change_phone_type);
            switchTypeButton.setOnClickListener(this);

            changePwdButton = rootView.findViewById(R.id.btn_account_change_change_pwd);
            changePwdButton.setOnClickListener(this);
            changePwdButton.setVisibility(View.GONE);

            accountValidateRow = rootView.findViewById(R.id.tr_account_change_account_validate);
            accountPwdRow = rootView.findViewById(R.id.tr_account_change_account_pwd);

            loginTypeBox = rootView.findViewById(R.id.ll_account_change_box);

            accountEdit.setOnEditorActionListener(new AccountChangeEditorActionListener(this));

            // Prefills the account field with the WA user name held by a new session object.
            WALoginSession mLoginSession = new WALoginSession(getActivity());
            String waUsername = mLoginSession.getWAUserName();
            this.accountEdit.setText(waUsername);

            TextView agreementTextView = rootView.findViewById(R.id.tv_agreement);
            CheckBox agreementCheck = rootView.findViewById(R.id.cb_agreement);
            // Restores the checkbox from the field, so a re-inflated view keeps the earlier
            // choice.
            agreementCheck.setChecked(agreementChecked);
            agreementCheck.setOnCheckedChangeListener(new AccountChangeAgreementListener(this));

            agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence textContent = agreementTextView.getText();

            // Rebuilds the agreement text. Tapping the original text toggles the checkbox, and
            // each of the three bracketed titles becomes a blue, underlined span with its own
            // click listener.
            SpanUtils.with(agreementTextView)
                    .append(textContent)
                    .setClickSpan(agreementTextView.getCurrentTextColor(), false,
                            new CheckBoxClickListener(agreementCheck))
                    .append("《" + getString(R.string.wa_sdk_cn_user_agreements) + "》")
                    .setClickSpan(Color.BLUE, true, new CnUserPolicyClickListener(this))
                    .append("、")
                    .append("《" + getString(R.string.wa_sdk_cn_privacy_agreements) + "》")
                    .setClickSpan(Color.BLUE, true, new CnPrivacyClickListener(this))
                    .append(" 和 ")
                    .append("《" + getString(R.string.wa_sdk_cn_child_privacy_agreements) + "》")
                    .setClickSpan(Color.BLUE, true, new ChildPolicyClickListener(this))
                    .create();

            // 加载登录方式，未缓存时先查询
            Collection<WASdkLoginType> loginTypes = WASdkLogin.getInstance().getLoginTypeData();
            // With no cached types, the spinner is shown and the types are queried, with this
            // fragment passed to the callback. Cached types become icons right away.
            if (loginTypes.isEmpty()) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                WASdkLogin.getInstance().queryLoginType(new AccountChangeLoginTypeCallback(this));
            } else {
                addLoginTypes(loginTypes);
            }
        }
        return rootView;
    }

    public final void addLoginTypes(Collection<WASdkLoginType> loginTypes) {
        // Null or empty input returns before loginTypesLoaded is set, so the next onCreateView
        // inflates the layout again.
        if (loginTypes == null || loginTypes.isEmpty()) {
            return;
        }

        Bundle args = getArguments();
        // The page source defaults to 1 when there are no arguments or no such key. Source 1 shows
        // only the QQ and WeChat icons, while any other value also shows the guest icon. Other
        // platforms are skipped in both cases, and icons follow the collection's order.
        int pageSource = args == null ? 1 : args.getInt("account_switch_page_from_mark", 1);
        if (pageSource == 1) {
            for (WASdkLoginType it : loginTypes) {
                // 登录方式：QQ或微信登录
                if ("QQ".equals(it.getPlatform())
                        || "WECHAT".equals(it.getPlatform())) {
                    addLoginTypeIcon(it.getPlatform());
                }
            }
        } else {
            for (WASdkLoginType it : loginTypes) {
                // 登录方式：QQ、微信或游客登录
                if ("QQ".equals(it.getPlatform())
                        || "WECHAT".equals(it.getPlatform())
                        || "GUEST".equals(it.getPlatform())) {
                    addLoginTypeIcon(it.getPlatform());
                }
            }
        }
        loginTypesLoaded = true;
    }

    /**
     * Builds a square icon sized from a dimension resource, with a right margin, and appends it to
     * loginTypeBox. QQ, WeChat and guest each get their own drawable and click listener.
     */
    public final void addLoginTypeIcon(String type) {
        ImageView img = new ImageView(getActivity());
        int size = getActivity().getResources().getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_35dp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.rightMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.wa_sdk_dimen_size_16dp);
        img.setLayoutParams(layoutParams);
        if ("QQ".equals(type)) {
            img.setImageResource(R.drawable.wa_sdk_ic_cn_qq);
            img.setOnClickListener(new QqLoginClickListener(this));
        } else if ("WECHAT".equals(type)) {
            img.setImageResource(R.drawable.wa_sdk_ic_cn_wechat);
            img.setOnClickListener(new WechatLoginClickListener(this));
        } else if ("GUEST".equals(type)) {
            img.setImageResource(R.drawable.wa_sdk_ic_cn_anonymous);
            img.setOnClickListener(new ButtonClickListener(this));
        }
        loginTypeBox.addView(img);
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();
        // 返回
        if (R.id.ibtn_cn_user_titlebar_back == viewId) {
            goBack();
        }
        // 请求短信验证码
        else if (R.id.btn_account_change_get_verification_code == viewId) {
            // The handler and button are passed so the helper can drive the countdown. A null
            // return means no request was started, and focus moves to the code field only when one
            // was.
            String mobile = EditTextUtil.getTrimmedText(accountEdit);
            verificationCodeRequest = VerifyCodeHelper.getInstance().requestVerifyCode(
                    getActivity(), handler, getCodeButton, 8, mobile);
            if (verificationCodeRequest != null) {
                verificationCodeEdit.setFocusable(true);
                verificationCodeEdit.requestFocus();
            }
        }
        // 切换登录方式
        else if (R.id.btn_account_change_change_phone_type == viewId) {
            // Both secret fields are cleared on every switch, so returning to a mode never shows a
            // stale value.
            passwordEdit.setText("");
            verificationCodeEdit.setText("");
            // 验证码登录
            if (loginMode == DEFAULT_STATE) {
                loginMode = ACCOUNT_PWD_STATE;
                switchTypeButton.setText(R.string.wa_sdk_mobile_switch_verificatecode);
                accountValidateRow.setVisibility(View.GONE);
                accountPwdRow.setVisibility(View.VISIBLE);
                changePwdButton.setVisibility(View.VISIBLE);
            } else {
                // 账号密码登录
                loginMode = DEFAULT_STATE;
                // 切换至验证码登录
                switchTypeButton.setText(R.string.wa_sdk_mobile_switch_accountpwd);
                accountValidateRow.setVisibility(View.VISIBLE);
                accountPwdRow.setVisibility(View.GONE);
                changePwdButton.setVisibility(View.GONE);
            }
        }
        // 忘记密码
        else if (R.id.btn_account_change_change_pwd == viewId) {
            // When this fragment has arguments, the same bundle is reused, so the verification
            // type 1 extra is written into it as well before it is passed to the find-password
            // fragment.
            Bundle extras = getArguments();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putInt("extra_verification_type", 1);
            Fragment fragment = new FindPasswordCodeFragment();
            fragment.setArguments(extras);
            addFragment(fragment);
        }
        // 提交
        else if (R.id.btn_account_change_submit == viewId) {
            String account = EditTextUtil.getTrimmedText(accountEdit);
            if (StringUtil.isEmpty(account)) {
                showShortToastRes(R.string.wa_sdk_user_name_is_empty);
            } else {
                // Only the secret for the current loginMode is read; the other stays null when
                // passed to signIn. An empty value for the active mode shows a toast and returns
                // before the agreement check.
                String mobile = account;
                String verificationCode = null;
                String accountPassword = null;
                // 验证码登录
                if (loginMode == DEFAULT_STATE) {
                    verificationCode = EditTextUtil.getTrimmedText(verificationCodeEdit);
                    if (StringUtil.isEmpty(verificationCode)) {
                        showShortToastRes(R.string.wa_sdk_validate_code_is_empty);
                        return;
                    }
                    // 账号密码登录
                } else {
                    accountPassword = EditTextUtil.getTrimmedText(passwordEdit);
                    if (StringUtil.isEmpty(accountPassword)) {
                        showShortToastRes(R.string.wa_sdk_password_is_empty);
                        return;
                    }
                }
                // Because the agreement is checked after the inputs, missing input is reported
                // first.
                if (!agreementChecked) {
                    showShortToastRes(R.string.wa_sdk_cn_please_agree_agreements_first);
                } else {
                    //开始登录中
                    showLoading(getString(R.string.wa_sdk_logining), false, null);
                    // The request is kept in submitRequest so it can be cancelled.
                    // AccountLoginCallback receives the mobile string along with the fragment.
                    submitRequest = UserAuthManager.getInstance().signIn(mobile, accountPassword, verificationCode,
                            null, "", true, new AccountLoginCallback(this, mobile));
                }
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancels both tasks, drops any queued countdown tick and clears isCounting on the shared
        // helper, so the helper no longer shows a countdown in progress once this view is gone.
        cancelTask(verificationCodeRequest);
        handler.removeMessages(1);
        VerifyCodeHelper.getInstance().isCounting = false;
        cancelTask(submitRequest);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // 验证码倒计时
        switch (msg.what) {
            case 1:
                // Each tick decrements arg1 and shows the result. For example, arg1 2 shows 1 and
                // the next tick shows 0. The tick after that reaches -1, re-enables the button
                // with its request text and clears isCounting. Each tick reposts itself one second
                // later, carrying the button in obj.
                int time = msg.arg1;
                time--;
                Button codeBtn = (Button) msg.obj;
                if (time < 0) {
                    if (codeBtn != null) {
                        codeBtn.setEnabled(true);
                        codeBtn.setText(R.string.wa_sdk_request_vaild_code);
                        VerifyCodeHelper.getInstance().isCounting = false;
                    }
                } else {
                    if (codeBtn != null) {
                        codeBtn.setEnabled(false);
                        codeBtn.setText(String.format(Locale.getDefault(),
                                getString(R.string.wa_sdk_request_validate_code_need_time), String.valueOf(time)));
                    }
                    Message newMsg = handler.obtainMessage(1, time, 0);
                    newMsg.obj = codeBtn;
                    handler.sendMessageDelayed(newMsg, 1000L);
                }
                break;
            default:
                // Other message codes return false, leaving them to the Handler's own handling.
                return false;
        }
        return true;
    }

    @Override
    public final void onPageReady() {
        goBack();
    }

    /**
     * Opens a policy page in a WebDialog titled from titleRes. A detached fragment (null context)
     * or an empty url only logs an error.
     */
    public static void showPolicyDialog(AccountChangeFragment fragment, int titleRes, String url) {
        LogUtil.d(Constants.TAG, "openPolicyWebDialog:" + url);
        Context context = fragment.getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            LogUtil.e(Constants.TAG, "Context:" + context + " url:" + url);
            return;
        }

        WebDialog webDialog = new WebDialog(context);
        webDialog.callback = null;
        webDialog.showUrl(fragment.getString(titleRes), url);
    }


    /**
     * Guest login entry. Until the agreement is ticked it shows a toast. Otherwise it shows the
     * loading state and calls loginWA with platform GUEST, empty credentials, and extra_ext_info
     * from the arguments, which defaults to an empty string.
     */
    public static void startLogin(AccountChangeFragment fragment) {
        if (!fragment.agreementChecked) {
            fragment.showShortToastRes(R.string.wa_sdk_cn_please_agree_agreements_first);
        } else {
            fragment.showLoading(fragment.getString(R.string.wa_sdk_logining), false, null);
            //游客登录
            Bundle extraData = fragment.getArguments();
            String extInfo = "";
            if (extraData != null) {
                extInfo = extraData.getString("extra_ext_info", "");
            }
            UserAuthManager.getInstance().loginWA("GUEST", "", "", new AccountChangeGuestCallback(fragment), extInfo);
        }
    }
}
