/*
 * Screen for proving ownership of a mobile number before a password is changed. Tapping the code
 * button checks the number, starts a 60-second countdown on the button, and requests an SMS code.
 * Tapping next checks the number and the entered code, then submits both for verification. The
 * countdown runs through self-posted Handler messages. Both network tasks are kept so
 * onDestroyView can stop the countdown and cancel them. The verification type comes from the
 * fragment arguments and defaults to 1.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;

import java.util.Locale;

public class FindPasswordCodeFragment extends AccountValidator implements Handler.Callback {
    /**
     * Built with this fragment as its callback and bound to the looper of the constructing thread,
     * which is where countdown ticks are handled.
     */
    public final Handler handler = new Handler(this);
    public static final int INITIAL_STATE;
    private static final int HANDLER_MSG_COUNTDOWN = 1;
    public Button sendCodeButton;
    public EditText phoneInput;
    public EditText codeInput;
    public String countdownFormat;

    public HttpPostTask codeRequest = null;
    public HttpPostTask submitRequest = null;
    public boolean counting = false;

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Used for the back button: it sets the host activity's result to 0, the value Android uses
     * for RESULT_CANCELED, and then leaves the screen.
     */
    @Override
    public final void onPageReady() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.setResult(INITIAL_STATE);
        }

        this.goBack();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.countdownFormat = this.getString(R.string.wa_sdk_request_validate_code_need_time);
    }

    public final void requestVerificationCode() {
        String mobile = EditTextUtil.getTrimmedText(this.phoneInput);
        if (this.validatePhoneNumber(mobile)) {
            Bundle extras = this.getArguments();
            // Missing arguments, or a missing key, fall back to type 1.
            int verificationType = extras != null ? extras.getInt("extra_verification_type", 1) : 1;
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(60)));
            // The button shows 60 at once, and arg1 carries the remaining seconds into
            // handleMessage one second later.
            handler.sendMessageDelayed(handler.obtainMessage(HANDLER_MSG_COUNTDOWN, 60, 0), 1000);
            this.codeRequest = UserAuthManager.getInstance().sendMobileValidateCode(mobile, verificationType, new FindPasswordValidCodeCallback(this));
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Each tick decrements arg1 and reposts itself. Example: arg1 60 shows 59, and so on until
        // arg1 1 shows 0. The next tick computes -1, so the button is re-enabled about 61 seconds
        // after the tap.
        if (msg.what == HANDLER_MSG_COUNTDOWN) {
            int seconds = msg.arg1 - 1;
            if (seconds < 0) {
                // The null checks only guard against the button field never having been set; ticks
                // still repost whenever seconds is not negative.
                if (this.sendCodeButton != null) {
                    this.sendCodeButton.setEnabled(true);
                    this.sendCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                    this.counting = false;
                }
            } else {
                if (this.sendCodeButton != null) {
                    this.sendCodeButton.setEnabled(false);
                    this.sendCodeButton.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(seconds)));
                }

                handler.sendMessageDelayed(handler.obtainMessage(HANDLER_MSG_COUNTDOWN, seconds, 0), 1000);
            }
        } else {
            // Any other message code closes the screen and is reported as not handled.
            this.goBack();
            return false;
        }

        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_find_or_update_pwd, container, false);
        ImageButton backButton = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);
        TextView titleText = view.findViewById(R.id.tv_cn_user_titlebar_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.wa_sdk_update_psw);
        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);
        this.phoneInput = view.findViewById(R.id.et_find_or_update_pwd_mobile);
        this.sendCodeButton = view.findViewById(R.id.btn_find_or_update_pwd_get_verification_code);
        this.sendCodeButton.setOnClickListener(this);
        this.codeInput = view.findViewById(R.id.et_find_or_update_pwd_verification_code);
        View nextButton = view.findViewById(R.id.btn_find_or_update_pwd_next);
        nextButton.setOnClickListener(this);
        this.phoneInput.setOnEditorActionListener(new EditorActionListener(this));
        return view;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            this.onPageReady();
            return;
        }

        // Only validates the number and starts the countdown; the number itself is not checked
        // again while the countdown is running.
        if (R.id.btn_find_or_update_pwd_get_verification_code == id) {
            this.requestVerificationCode();
            return;
        }

        if (R.id.btn_find_or_update_pwd_next == id) {
            String mobile = EditTextUtil.getTrimmedText(this.phoneInput);
            if (this.validatePhoneNumber(mobile)) {
                String verificationCode = EditTextUtil.getTrimmedText(this.codeInput);
                // An empty code is rejected locally with a toast before any request is made.
                if (StringUtil.isEmpty(verificationCode)) {
                    this.showShortToastRes(R.string.wa_sdk_validate_code_is_empty);
                    return;
                }

                Bundle extras = this.getArguments();
                int verificationType = extras != null ? extras.getInt("extra_verification_type", 1) : 1;

                // The loading dialog is cancelable, and its cancel is handled by
                // LoginCancelListener with this fragment.
                this.showLoading(this.getString(R.string.wa_sdk_verify_verification_code), true, new LoginCancelListener(this));
                this.submitRequest = UserAuthManager.getInstance().requestValidateCode(mobile, null, verificationCode, "", verificationType, new VerifyCodeCallback(this, mobile, verificationCode));
            }
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pending countdown ticks are removed and both stored requests are cancelled, so no button
        // update or request continues for a view that is gone.
        this.handler.removeMessages(HANDLER_MSG_COUNTDOWN);
        BaseFragment.cancelTask(this.codeRequest);
        BaseFragment.cancelTask(this.submitRequest);
    }

}
