/*
 * Email sign-up page: it checks the form on the client side, then starts an email registration
 * request. A send-code button and the keyboard actions on the email and confirm-password fields
 * trigger the two buttons. submitSignup checks in a fixed order: policy consent, email format, a
 * six-digit code, the captcha if shown, matching passwords, then the password rule. The first
 * failed check shows its toast and stops.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wa.sdk.track.LoginTrack;

import java.util.regex.Pattern;

/**
 * Email sign-up page inside WingaLoginDialog. All views are looked up once in the constructor, so the
 * layout must contain every id used here.
 */
public final class EmailSignupPage extends BaseLoginView {
    public final View emailSignupLayout;
    public final ImageView graphCodeImage;

    /**
     * Counts down on the send-code button after a code request.
     */
    public final CodeCountDownTimer sendCodeCountdown;
    public final EditText emailField;
    public final EditText graphCodeField;
    public final EditText codeField;
    public final EditText passwordField;
    public final EditText confirmPasswordField;
    public final View graphCodeLayout;
    /**
     * Kept so that cancelling the loading dialog can cancel the running sign-up request.
     */
    public HttpPostTask signupRequest;
    public LoginResultListener listener;
    public HttpPostTask codeRequest;

    public EmailSignupPage(WingaLoginDialog dialog, FlagHolder loginConfig) {
        super(dialog, loginConfig);
        this.emailSignupLayout = dialog.findViewById(R.id.wa_layout_email_signup);
        this.emailField = dialog.findViewById(R.id.wa_edt_signup_email);
        this.codeField = dialog.findViewById(R.id.wa_edt_code_email_signup);
        this.passwordField = dialog.findViewById(R.id.wa_edt_password_1);
        this.confirmPasswordField = dialog.findViewById(R.id.wa_edt_password_2);
        Button sendCodeButton = dialog.findViewById(R.id.wa_btn_send_code_email_signup);
        sendCodeButton.setOnClickListener(new SendEmailCodeListener(this));
        this.graphCodeLayout = dialog.findViewById(R.id.wa_item_graph_code_email_signup);
        this.graphCodeImage = dialog.findViewById(R.id.wa_iv_graph_code_email_signup);
        this.graphCodeField = dialog.findViewById(R.id.wa_edt_graph_code_email_signup);
        Button signupButton = dialog.findViewById(R.id.wa_btn_email_signup);
        signupButton.setOnClickListener(new ActionCallback(this));
        this.emailField.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The keyboard "send" action on the email field works like tapping the send-code button,
        // and "done" on the confirm field works like tapping sign-up.
        this.emailField.setOnEditorActionListener(new ButtonClickEditorActionListener(sendCodeButton));
        this.confirmPasswordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.confirmPasswordField.setOnEditorActionListener(new ButtonClickEditorActionListener(signupButton));
        this.sendCodeCountdown = new CodeCountDownTimer(sendCodeButton);
    }

    public final void submitSignup() {
        // Nothing is validated or sent until the policy has been accepted in the shared
        // loginConfig.
        if (!loginConfig.isEnabled) {
            Toast.makeText(context, R.string.please_agree_to_the_policy_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the email and captcha are trimmed. Spaces around the code or passwords are kept and
        // can make the later checks fail.
        String email = EditTextUtil.getTrimmedText(emailField);
        String code = codeField.getText().toString();
        String password = passwordField.getText().toString();
        String passwordConfirmed = confirmPasswordField.getText().toString();

        if (!Pattern.matches("^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,5}$", email)) {
            Toast.makeText(context, R.string.wa_sdk_please_input_correct_email, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Pattern.matches("^\\d{6}$", code)) {
            Toast.makeText(context, R.string.wa_sdk_Please_input_correct_verification_code, Toast.LENGTH_SHORT).show();
            return;
        }

        String gCode = "";
        // The captcha is required only while its row is visible, which setGraphCode decides from
        // the server result.
        if (graphCodeLayout.getVisibility() == View.VISIBLE) {
            gCode = EditTextUtil.getTrimmedText(graphCodeField);
            if (TextUtils.isEmpty(gCode)) {
                Toast.makeText(context, R.string.wa_sdk_please_input_correct_graph_code, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Matching is checked before the password rule, so two different passwords get the
        // mismatch message even if both break the rule.
        if (!password.equals(passwordConfirmed)) {
            Toast.makeText(context, R.string.wa_sdk_twice_password_not_match, Toast.LENGTH_SHORT).show();
            return;
        }

        // 6 to 20 printable ASCII characters with no space. "abc12" fails on length and "abc 123"
        // fails on the space.
        if (!Pattern.matches("^[\\x21-\\x7E]{6,20}$", password)) {
            Toast.makeText(context, R.string.wa_sdk_password_rule_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog is shown before the request exists. Its cancel handler reads
        // signupRequest when it fires, so it sees the task assigned on the next lines.
        showLoading(dialog -> LoadingDialogHelper.cancelTask(signupRequest));
        LoginTrack.getInstance().ghwInitiatedPlatformLogin(context, "WINGA");
        // The trimmed email goes to RegisterCallback as well, so the result handler knows which
        // account was created.
        signupRequest = UserAuthManager.getInstance().signUpByEmail(email, password, code, gCode, loginExtra, loginConfig.isVisible, new RegisterCallback(this, email));
    }
}
