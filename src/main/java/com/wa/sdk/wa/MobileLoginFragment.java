/*
 * Drives the mobile-number login form inside the login dialog. The constructor binds the views,
 * restores the last used number and country code from the login session, and wires the
 * dialing-code picker, the send-code button and the login button. submitLogin checks policy
 * agreement and the form fields in order, stopping with a toast at the first failure. It then
 * starts a sign-in whose result goes to a ThirdPartyLoginCallback. The selected CountryCodeItem is
 * stored as the tag of the flag image, and submitLogin reads the dialing code from there.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.wa.common.utils.IntlDialingCodeUtils;
import com.wa.sdk.wa.user.WALoginSession;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MobileLoginFragment extends BaseLoginView {
    public final View mobileLoginLayout; // 登录布局
    public final View graphCodeLayout;

    /**
     * Filled once in the constructor from IntlDialingCodeUtils. Its first entry is the fallback
     * country when the session holds none.
     */
    public final ArrayList<CountryCodeItem> dialingCodes = new ArrayList<>();
    public final ImageView countryFlag; // 区域标识
    public final EditText mobileNumberInput;   // 手机号输入框
    public final EditText smsCodeInput;    // 短信验证码输入框
    public final EditText graphCodeInput;

    public final ImageView graphCodeImage;

    public final CodeCountDownTimer sendCodeHelper;

    public HttpPostTask sendCodeCall;
    /**
     * Kept so the loading dialog's cancel action can cancel the sign-in in progress.
     */
    public HttpPostTask loginCall;
    public SdkEventListener smsResultListener;

    public MobileLoginFragment(WingaLoginDialog loginDialog, FlagHolder configHolder) {
        super(loginDialog, configHolder);
        dialingCodes.addAll(IntlDialingCodeUtils.initDialingCodeData(context));
        mobileLoginLayout = dialog.findViewById(R.id.wa_layout_mobile_login);

        WALoginSession session = UserAuthManager.getInstance().getLoginSession();
        String lastMobile = session.getLastMobile();
        CountryCodeItem lastFlagBean = session.getLastFlagBean();
        // Falls back to the first dialing code only when the session has no saved one. With an
        // empty list the flag image gets no tag.
        if (null == lastFlagBean && dialingCodes.size() > 0) {
            lastFlagBean = dialingCodes.get(0);
        }

        // 设置默认区号
        countryFlag = dialog.findViewById(R.id.wa_iv_country_flag);
        final View expandArrow = dialog.findViewById(R.id.iv_arrow);
        if (null != lastFlagBean) {
            countryFlag.setImageResource(IntlDialingCodeUtils.getFlagResId(context, lastFlagBean.iso2));
            // submitLogin reads the dialing code from this tag, not from the image.
            countryFlag.setTag(lastFlagBean);
        }

        //点击区域修改按钮
        View dialingCodeButton = dialog.findViewById(R.id.wa_btn_dialing_code);
        dialingCodeButton.setOnClickListener(new ShowPopupTask(this, dialingCodeButton, expandArrow));
        mobileNumberInput = dialog.findViewById(R.id.wa_edt_login_mobile);
        mobileNumberInput.setText(lastMobile);

        // 绑定验证码ui
        smsCodeInput = dialog.findViewById(R.id.wa_edt_code_mobile_login);
        Button sendCodeButton = dialog.findViewById(R.id.wa_btn_send_code_mobile_login);
        sendCodeButton.setOnClickListener(new SendSmsCodeAction(this));

        graphCodeLayout = dialog.findViewById(R.id.wa_item_graph_code_mobile_login);
        graphCodeImage = dialog.findViewById(R.id.wa_iv_graph_code_mobile_login);
        graphCodeInput = dialog.findViewById(R.id.wa_edt_graph_code_mobile_login);

        // 绑定登录事件
        Button loginButton = dialog.findViewById(R.id.wa_btn_login_mobile);
        loginButton.setOnClickListener(new CancelSmsAction(this));
        mobileNumberInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The keyboard's send action on the number field and done action on the code field each
        // trigger the matching button, so both run the same handlers as a tap.
        mobileNumberInput.setOnEditorActionListener(new ButtonClickEditorActionListener(sendCodeButton));
        smsCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        smsCodeInput.setOnEditorActionListener(new ButtonClickEditorActionListener(loginButton));

        // 发送验证码计时器
        sendCodeHelper = new CodeCountDownTimer(sendCodeButton);
    }

    /**
     * Validates in a fixed order: policy agreement, number, six-digit code, then graph code when
     * shown. It returns after the first failing check, so later fields are not examined.
     */
    public final void submitLogin() {
        if (!loginConfig.isEnabled) {
            int resId = R.string.please_agree_to_the_policy_first;
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            return; // 用户条款没有同意,不能登录
        }

        String mobileNumber =  EditTextUtil.getTrimmedText(mobileNumberInput);
        String code = EditTextUtil.getTrimmedText(smsCodeInput);

        // 组合国家区号和手机号码
        CountryCodeItem flagBean = (CountryCodeItem) countryFlag.getTag();

        // Expects the flag tag to hold a CountryCodeItem, which the constructor sets when a saved
        // or default code exists.
        String dialingCode = flagBean.dialCode;

        LogUtil.d(Constants.TAG, "区号：" + dialingCode + "，手机号：" + mobileNumber);

        // 验证手机号码
        Pattern pattern = Pattern.compile("^\\d{1,15}$");
        // After trimming, the number must be 1 to 15 digits. For example 13800138000 passes, while
        // 138-0013 or +86138 fail because only digits are allowed; the dialing code is added
        // separately.
        Matcher matcher = pattern.matcher(mobileNumber);
        boolean found = matcher.matches();
        if (!found) {
            int resIdStr = R.string.wa_sdk_please_input_correct_mobile;
            Toast.makeText(context, resIdStr, Toast.LENGTH_SHORT).show();
            return;
        }

        // 验证验证码
        pattern = Pattern.compile("^\\d{6}$");
        // The SMS code must be exactly six digits, so 12345 and 1234567 are both rejected.
        matcher = pattern.matcher(code);
        found = matcher.matches();
        if (!found) {
            int resIdStr = R.string.wa_sdk_Please_input_correct_verification_code;
            Toast.makeText(context, resIdStr, Toast.LENGTH_SHORT).show();
            return;
        }

        String graphCode = "";
        // The graph code is required only while its layout is visible; otherwise an empty string
        // is sent.
        if (graphCodeLayout.getVisibility() == View.VISIBLE) {
            graphCode =  EditTextUtil.getTrimmedText(graphCodeInput);
            if (TextUtils.isEmpty(graphCode)) {
                int resId = R.string.wa_sdk_please_input_correct_graph_code;
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        showLoading(dialog -> {
            LoadingDialogHelper.cancelTask(loginCall);
        });

        boolean isFull = loginConfig.isVisible;
        LoginTrack.getInstance().ghwInitiatedPlatformLogin(context, "WINGA");

        // The dialing code and number are joined with no separator into one account string. The
        // bare number and the flag item go to the callback separately.
        String fixedDialingCode = dialingCode;
        loginCall = UserAuthManager.getInstance().signIn(fixedDialingCode + mobileNumber, null, code, graphCode, loginExtra, isFull, new ThirdPartyLoginCallback(this, mobileNumber, flagBean));
    }
}
