/*
 * Password-reset page inside a ForgotPasswordDialog. The constructor wires the send-code and
 * submit buttons, makes the keyboard's send and done actions click them, and builds a countdown
 * timer on the send-code button. submitFindPassword checks the email, then the six-digit code,
 * then the graphic code (only when its row is visible), and shows a toast and stops at the first
 * failure. When all checks pass, it shows a loading dialog whose cancellation cancels the request
 * stored in emailCodeCall, then starts the validation request with a PasswordUpdateCallback that
 * carries the email and code.
 */
package com.wa.sdk.wa;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Page for resetting a password with an emailed code. The field initializers read dialog after
 * super(dialog, null) returns, so the base constructor must have set it.
 */
public final class FindPasswordPage extends BaseLoginView {

    public final View findPasswordLayout = dialog.findViewById(R.id.wa_layout_page_find_password);
    public final EditText emailInput = dialog.findViewById(R.id.wa_edt_email);
    public final EditText emailCodeInput = dialog.findViewById(R.id.wa_edt_email_code);
    /**
     * Graphic-code row, image and input; whether the row is visible decides whether
     * submitFindPassword requires a graphic code.
     */
    public final View graphCodeItem;
    public final ImageView graphCodeImage;
    public final EditText graphCodeInput;
    public final CodeCountDownTimer sendCodeTimer;

    public final String[] verifyTokens = new String[3];

    public HttpPostTask emailCodeCall;
    public HttpPostTask passwordCall;
    public CancelCallback pageCallback;

    public FindPasswordPage(ForgotPasswordDialog dialog) {
        super(dialog, null);
        Button emailCodeBtn = dialog.findViewById(R.id.wa_btn_send_email_code);
        emailCodeBtn.setOnClickListener(new SendEmailCodeClickListener(this));

        graphCodeItem = dialog.findViewById(R.id.wa_item_graph_code);
        graphCodeImage = dialog.findViewById(R.id.wa_iv_graph_code);
        graphCodeInput = dialog.findViewById(R.id.wa_edt_graph_code);

        Button findPasswordBtn = dialog.findViewById(R.id.wa_btn_find_password);
        findPasswordBtn.setOnClickListener(new ActionClickHandler(this));

        emailInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        emailInput.setOnEditorActionListener(new ButtonClickEditorActionListener(emailCodeBtn));
        emailCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailCodeInput.setOnEditorActionListener(new ButtonClickEditorActionListener(findPasswordBtn));

        this.sendCodeTimer = new CodeCountDownTimer(emailCodeBtn);
    }

    public final void submitFindPassword() {
        String email = EditTextUtil.getTrimmedText(emailInput);
        // Unlike the email, the code is not trimmed, so a code with surrounding spaces fails the
        // six-digit check.
        String emailCode = emailCodeInput.getText().toString();

        if (!Pattern.matches("^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,5}$", email)) {
            Toast.makeText(context, R.string.wa_sdk_please_input_correct_email, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Pattern.matches("^\\d{6}$", emailCode)) {
            Toast.makeText(context, R.string.wa_sdk_Please_input_correct_verification_code, Toast.LENGTH_SHORT).show();
            return;
        }

        // Stays empty when the graphic-code row is hidden, and that empty value is sent with the
        // request.
        String graphCode = "";
        if (graphCodeItem.getVisibility() == View.VISIBLE) {
            graphCode = EditTextUtil.getTrimmedText(graphCodeInput);
            if (TextUtils.isEmpty(graphCode)) {
                Toast.makeText(context, R.string.wa_sdk_please_input_correct_graph_code, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // show loading and cancel the running request if the loading is cancelled
        showLoading(dialog -> LoadingDialogHelper.cancelTask(emailCodeCall));
        this.emailCodeCall = UserAuthManager.getInstance().requestValidateCode(null, email, emailCode, graphCode, 1, new PasswordUpdateCallback(this, email, emailCode));
    }
}
