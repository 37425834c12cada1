/*
 * Real-name verification screen for a login flow or a payment flow. Its behaviour depends on the
 * type and subtype read from the arguments and on CNProtectChecker switches. onCreateView wires
 * the buttons, shows the skip button only for a non-forced login, and opens the error screen at
 * once if verification is frozen for the user. Submit validates the name and ID locally, falls
 * back to the saved login session for platform and token, then runs RealNameAuthTask, which sets
 * the activity result and exits. Back and skip leave through exitApp with a result code that
 * depends on the flow.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.common.utils.CNAuthFailControl;
import com.wa.sdk.wa.common.utils.CNProtectChecker;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;

import java.util.regex.Pattern;

// Real name authentication fragment
public class RealNameAuthFragment extends BaseFragment {

    public EditText idNumberInput;
    public EditText nameInput;
    public Button nextTimeButton;
    public ImageButton backButton;
    public static final int DEFAULT_REAL_NAME_FLOW = 0;

    // 1:login   2:pay
    public int authType = 3;

    /**
     * Subtype passed to every CNProtectChecker query; it stays 2 unless the arguments supply
     * another value.
     */
    public int authSubType = 2;

    /**
     * Acts as the back action. A login flow leaves with result code 2 and the arguments as extras,
     * but only when login is not forced. A payment flow cancels and leaves only when payment
     * verification is enabled. Any other type, including the default 3, leaves at once. In the
     * remaining cases the press does nothing and the screen stays.
     */
    @Override
    public final void onPageReady() {
        if (authType == 1) {
            if (!CNProtectChecker.isEnableRealNameLoginForce(authSubType)) {
                Intent errorIntent = new Intent();
                Bundle errorArgs = getArguments();
                if (errorArgs != null) {
                    errorIntent.putExtras(errorArgs);
                }
                getActivity().setResult(2, errorIntent);
                exitApp();
            }
        } else if (authType == 2) {
            if (CNProtectChecker.isEnableRealNamePayment(authSubType)) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                exitApp();
            }
        } else {
            exitApp();
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            // The title-bar back button follows the same exit rules as onPageReady.
            onPageReady();
        } else if (R.id.iv_real_name_agreement_and_privacy_policy == id) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            WASharedPrefHelper prefHelper = WASdkOnlineParameter.getInstance().prefHelper;
            // When there is no preference helper, an empty URL is parsed. A launch failure, such
            // as no activity able to open the link, is only logged.
            intent.setData(Uri.parse(prefHelper != null ? prefHelper.getString("wa_sdk_user_agreement_url", "") : ""));
            try {
                this.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(Constants.TAG, LogUtil.getStackTrace(e));
            }
        } else if (R.id.btn_real_name_auth_next_time == id) {
            // Skip works only in a login flow with tip mode, or in a payment flow with payment
            // verification enabled; otherwise the click does nothing.
            if (authType == 1 && CNProtectChecker.isEnableRealNameLoginTip(authSubType)) {
                Intent i = new Intent();
                Bundle args = getArguments();
                if (args != null) {
                    i.putExtras(args);
                }
                getActivity().setResult(2, i);
                exitApp();
            } else if (authType == 2 && CNProtectChecker.isEnableRealNamePayment(authSubType)) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                exitApp();
            }
        } else if (R.id.btn_real_name_auth_submit_auth == id) {
            // 实名
            String name = EditTextUtil.getTrimmedText(nameInput);
            LogUtil.d(Constants.TAG, "名字长度：" + name.length());
            // The bullet separator is turned into a middle dot before validation, so names typed
            // with either mark are checked the same way.
            if (name.contains("\u2022")) {
                name = name.replace("\u2022", "\u00b7");
                LogUtil.d(Constants.TAG, "名字分隔符已转换");
            }
            // The name must be 2 to 30 characters, all from the Latin-letter class or all from the
            // CJK class; both classes also admit the middle dot. Mixing scripts fails.
            boolean isNameVaild = !StringUtil.isEmpty(name) && Pattern.matches("^(([a-zA-Z+\\.?\\\u00b7?a-zA-Z+]{2,30}$)|([\\u4e00-\\u9fa5+\\\u00b7?\\u4e00-\\u9fa5+]{2,30}$))", name);
            if (!isNameVaild) {
                showShortToastRes(R.string.wa_sdk_id_card_name_hint);
                return;
            }
            // 身份证
            String idCardNumber = EditTextUtil.getTrimmedText(idNumberInput);
            LogUtil.d(Constants.TAG, "身份证已读取");
            if (StringUtil.isEmpty(idCardNumber)) {
                showShortToastRes(R.string.wa_sdk_id_card_number_hint);
                return;
            }

            // Accepts 15 digits, 18 digits, or 17 digits followed by X or x. For example, 17
            // digits plus "x" passes, while 16 digits fails.
            boolean isIDVaild = !StringUtil.isEmpty(idCardNumber) && Pattern.matches("^(([\\d]{15})|([\\d]{18})|([\\d]{17}(X|x)))$", idCardNumber);
            if (!isIDVaild) {
                showShortToastRes(R.string.wa_sdk_id_card_number_invalid);
                return;
            }

            Bundle arguments = getArguments();
            String accountPlatform = arguments.getString("extra_login_platform", "");// 登录平台
            String ghwToken = arguments.getString("extra_ghw_token", "");
            // When the arguments carry no platform, both platform and token are taken from the
            // saved login session, replacing any token the arguments held.
            if (StringUtil.isEmpty(accountPlatform)) {
                WALoginSession session = new WALoginSession(getActivity());
                accountPlatform = session.getLoginPlatform();
                ghwToken = session.getToken();
            }
            if (StringUtil.isEmpty(ghwToken) || StringUtil.isEmpty(accountPlatform)) {
                showShortToastRes(R.string.wa_sdk_need_login);

                return;
            }
            // RealNameAuthTask reads the arguments in this fixed order: ID number, name, platform,
            // token.
            new RealNameAuthTask(this).execute(new String[] {idCardNumber, name, accountPlatform, ghwToken});
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wa_sdk_fragment_real_name_auth, container, false);
        backButton = (ImageButton) root.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);
        ((TextView) root.findViewById(R.id.tv_cn_user_titlebar_title)).setText(R.string.wa_sdk_real_name_auth);
        idNumberInput = (EditText) root.findViewById(R.id.et_real_name_auth_id_no);
        nameInput = (EditText) root.findViewById(R.id.et_real_name_auth_id_name);

        // Show agreement & privacyPolicy
        TextView agreementAndPrivacyPolicyView = (TextView) root.findViewById(R.id.iv_real_name_agreement_and_privacy_policy);
        agreementAndPrivacyPolicyView.setOnClickListener(this);
        WASharedPrefHelper prefHelper = WASdkOnlineParameter.getInstance().prefHelper;
        if (StringUtil.isEmpty(prefHelper != null ? prefHelper.getString("wa_sdk_user_agreement_url", "") : "")) {
            agreementAndPrivacyPolicyView.setVisibility(View.GONE);
        }
        root.findViewById(R.id.btn_real_name_auth_submit_auth).setOnClickListener(this);
        nextTimeButton = (Button) root.findViewById(R.id.btn_real_name_auth_next_time);
        nextTimeButton.setOnClickListener(this);
        Bundle arguments = getArguments();
        // Type and subtype change only for non-empty arguments. Otherwise the defaults 3 and 2
        // stay, and back then leaves immediately.
        if (arguments != null && !arguments.isEmpty()) {
            authType = arguments.getInt("extra_real_name_type_1", 3);
            authSubType = arguments.getInt("extra_real_name_type_2", 2);
        }
        // Skip is hidden and back is shown by default. A forced login hides back; a non-forced
        // login shows skip.
        nextTimeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        if (authType == 1) {
            if (CNProtectChecker.isEnableRealNameLoginForce(authSubType)) {
                backButton.setVisibility(View.GONE);
            } else {
                nextTimeButton.setVisibility(View.VISIBLE);
            }
        } else if (authType == 2) {
            CNProtectChecker.isEnableRealNamePayment(authSubType);
        }

        String userId = WASdkProperties.getInstance().getUserId();
        CNAuthFailControl fCtl = CNAuthFailControl.getInstance(getContext(), userId);
        // If verification is frozen for the current user, the error fragment with type 2 and no
        // message is added at once, before any input.
        if (fCtl.isFrozen()) {
            LogUtil.d(Constants.TAG, "CNAuthFailControl::isFrozen");

            int authType = this.authType;
            Fragment fragment = null;
            Bundle errorArgs = new Bundle();
            errorArgs.putInt("extra_real_name_error_type", 2);
            errorArgs.putInt("authType", authType);
            errorArgs.putString("extra_real_name_error_mesage", null);
            fragment = new RealNameErrorFragment();
            fragment.setArguments(errorArgs);

            this.addFragment(fragment);
        }

        return root;
    }

    /**
     * For a forced login, the root view takes focus and consumes back key-down events, so the
     * hardware back key cannot leave. This is set up again on each resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (authType == 1) {
            if (CNProtectChecker.isEnableRealNameLoginForce(authSubType)) {
                backButton.setVisibility(View.GONE);
                getView().setFocusableInTouchMode(true);
                getView().requestFocus();
                getView().setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }
}
