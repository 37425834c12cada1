/*
 * Mobile sign-in screen with a verification-code mode (loginType 1) and a password mode (loginType
 * 2). A send-code click passes countdownHandler and sendCodeButton to VerifyCodeHelper, and
 * handleMessage then runs the countdown for messages with what 1, one tick per second. Submit
 * checks the fields of the current mode and calls UserAuthManager.signIn with a
 * CnAccountLoginCallback, which finishes the flow. onDestroyView cancels both requests, drops
 * queued ticks and clears the shared isCounting flag.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.user.WALoginSession;

import java.util.Locale;

public class CnMobileLoginFragment extends BaseFragment implements Handler.Callback {

    /**
     * The fragment is the Handler's Callback, so messages sent to it arrive in handleMessage; with
     * no Looper argument, it uses the looper of the thread that builds the fragment.
     */
    public final Handler countdownHandler = new Handler(this);
    public View rootView;

    public EditText userNameInput;
    public EditText passwordInput;
    public EditText codeInput;
    public Button sendCodeButton;

    public Button switchButton;
    public Button updatePwdButton;
    public TableRow codeRow;
    public TableRow passwordRow;

    /**
     * Both request handles are kept so that onDestroyView can cancel any that are still pending.
     */
    public HttpPostTask loginRequest;
    public HttpPostTask codeRequest;

    public int loginType = 1; //1,code; 2,password
    /**
     * Once set, onCreateView returns the cached rootView instead of inflating again, so views and
     * typed text persist; nothing here sets it back to false.
     */
    public boolean viewCreated = false;

    /**
     * Serves as the back action: the activity result is marked cancelled before goBack runs.
     */
    @Override
    public void onPageReady() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        goBack();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // arg1 holds the seconds left at the previous tick. For example, arg1 3 gives
            // countdown 2, shows 2 and reposts with arg1 2; arg1 0 gives -1 and restores the
            // button.
            int countdown = msg.arg1 - 1;
            Button button = (Button) msg.obj;
            if (countdown < 0) {
                if (button != null) {
                    button.setEnabled(true);
                    button.setText(R.string.wa_sdk_request_vaild_code);
                    // The shared isCounting flag is cleared only when a button is present.
                    // AccountChangeEditorActionListener reads this flag to hold back repeat requests.
                    VerifyCodeHelper.getInstance().isCounting = false;
                }
            } else {
                if (button != null) {
                    button.setEnabled(false);
                    button.setText(String.format(
                            Locale.getDefault(),
                            getString(R.string.wa_sdk_request_validate_code_need_time),
                            String.valueOf(countdown)));
                }
                // The button travels in obj so each tick updates the same button; ticks go on only
                // while countdown is 0 or more.
                Message message = countdownHandler.obtainMessage(1, countdown, 0);
                message.obj = button;
                countdownHandler.sendMessageDelayed(message, 1000);
            }
            // Messages with any other what return false and fall through to the Handler's own
            // handling.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onPageReady();
        } else if (R.id.btn_account_login_change_phone_type == id) {
            // Both fields are cleared on every switch, so text typed in one mode is not left in
            // the hidden field.
            passwordInput.setText("");
            codeInput.setText("");
            if (loginType == 1) {
                loginType = 2;
                switchButton.setText(R.string.wa_sdk_mobile_switch_verificatecode);
                codeRow.setVisibility(View.GONE);
                passwordRow.setVisibility(View.VISIBLE);
                // The update-password button is shown only in password mode.
                updatePwdButton.setVisibility(View.VISIBLE);
            } else {
                loginType = 1;
                switchButton.setText(R.string.wa_sdk_mobile_switch_accountpwd);
                codeRow.setVisibility(View.VISIBLE);
                passwordRow.setVisibility(View.GONE);
                updatePwdButton.setVisibility(View.GONE);
            }
        } else if (R.id.btn_login_update_pwd == id) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Writes verification type 1 into this fragment's own arguments when they exist, then
            // passes them to FindPasswordCodeFragment.
            bundle.putInt("extra_verification_type", 1);
            Fragment fragment = new FindPasswordCodeFragment();
            fragment.setArguments(bundle);
            addFragment(fragment);
        } else if (R.id.btn_login_submit == id) {
            String userName = EditTextUtil.getTrimmedText(userNameInput);
            if (StringUtil.isEmpty(userName)) {
                showShortToastRes(R.string.wa_sdk_user_name_is_empty);
                return;
            }

            // Only the field of the current mode is read, so signIn gets either a code or a
            // password and null for the other.
            String code = null;
            String password = null;
            if (loginType == 1) {
                code = EditTextUtil.getTrimmedText(codeInput);
                if (StringUtil.isEmpty(code)) {
                    showShortToastRes(R.string.wa_sdk_validate_code_is_empty);
                    return;
                }
            } else {
                password = EditTextUtil.getTrimmedText(passwordInput);
                if (StringUtil.isEmpty(password)) {
                    showShortToastRes(R.string.wa_sdk_password_is_empty);
                    return;
                }
            }

            Bundle bundle = getArguments();
            // A missing bundle or a missing extra_enable_cache key both mean relogin false.
            boolean relogin = bundle != null && bundle.getBoolean("extra_enable_cache", false);

            // The loading dialog cannot be cancelled by the user; CnAccountLoginCallback dismisses
            // it on cancel, error and success.
            showLoading(getString(R.string.wa_sdk_logining), false, null);
            loginRequest = UserAuthManager.getInstance().signIn(userName, password, code, null,
                            "", relogin,
                            new CnAccountLoginCallback(this, userName));
        } else if (R.id.btn_account_login_get_verification_code == id) {
            String userName = EditTextUtil.getTrimmedText(userNameInput);
            // No empty check is made here; the typed name goes to VerifyCodeHelper as is, with the
            // same type value 8 that AccountChangeEditorActionListener uses.
            codeRequest = VerifyCodeHelper.getInstance().requestVerifyCode(getActivity(), countdownHandler, sendCodeButton, 8, userName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (viewCreated) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_login, container, false);
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) rootView.findViewById(R.id.tv_cn_user_titlebar_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.wa_sdk_mobile_login);
        rootView.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        userNameInput = (EditText) rootView.findViewById(R.id.et_login_user_name);
        passwordInput = (EditText) rootView.findViewById(R.id.et_login_pwd);
        // The password field accepts input only through AsciiOnlyInputFilter.
        passwordInput.setFilters(new InputFilter[]{new AsciiOnlyInputFilter()});

        switchButton = (Button) rootView.findViewById(R.id.btn_account_login_change_phone_type);
        switchButton.setOnClickListener(this);

        updatePwdButton = (Button) rootView.findViewById(R.id.btn_login_update_pwd);
        updatePwdButton.setOnClickListener(this);
        // Hidden at start because loginType begins as 1, the code mode.
        updatePwdButton.setVisibility(View.GONE);

        Button loginButton = (Button) rootView.findViewById(R.id.btn_login_submit);
        loginButton.setOnClickListener(this);

        codeRow = (TableRow) rootView.findViewById(R.id.tr_account_login_validate);
        passwordRow = (TableRow) rootView.findViewById(R.id.tr_account_login_userpwd);

        codeInput = (EditText) rootView.findViewById(R.id.edt_account_login_verification_code);
        sendCodeButton = (Button) rootView.findViewById(R.id.btn_account_login_get_verification_code);
        sendCodeButton.setOnClickListener(this);

        WALoginSession session = new WALoginSession(getActivity());
        // Prefills the account field with the WA user name stored in the login session.
        userNameInput.setText(session.getWAUserName());
        userNameInput.setOnEditorActionListener(new CnMobileEditorActionListener(this));

        viewCreated = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTask(loginRequest);
        cancelTask(codeRequest);
        // Removing queued ticks stops handleMessage from touching the old button; isCounting is
        // reset here because the countdown that would clear it no longer runs.
        countdownHandler.removeMessages(1);
        VerifyCodeHelper.getInstance().isCounting = false;
    }
}
