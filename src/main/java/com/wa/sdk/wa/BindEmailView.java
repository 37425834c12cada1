/*
 * Wires the email-binding page of BindWaDialog: a send-code button, a bind button, keyboard
 * actions that click those buttons, and a countdown timer on the send button. submitBindEmail
 * checks the form on the device, then shows a loading dialog that can be cancelled. It keeps the
 * request returned by UserAuthManager.bindWAAccount so that cancelling the loading dialog can
 * cancel the request. The result is handled by BindEmailCallback.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 绑定Email注册
 */
public final class BindEmailView extends BaseLoginView {
    public final View emailPageLayout;

    public final EditText emailEdit;
    public final EditText emailCodeEdit;
    public final EditText password1Edit;
    public final EditText password2Edit;

    public final CodeCountDownTimer sendCodeTimer;

    /**
     * Kept so that the loading dialog's cancel listener can reach the bind request while it is
     * running.
     */
    public HttpPostTask bindRequest;

    public BindResultListener emailWatcher;

    public HttpPostTask pendingRequest;

    public BindEmailView(BindWaDialog dialog) {
        super(dialog, null);
        emailPageLayout = dialog.findViewById(R.id.wa_layout_page_email);

        emailEdit = dialog.findViewById(R.id.wa_edt_email);
        emailCodeEdit = dialog.findViewById(R.id.wa_edt_email_code);
        password1Edit = dialog.findViewById(R.id.wa_edt_password_1);
        password2Edit = dialog.findViewById(R.id.wa_edt_password_2);

        Button sendButton = dialog.findViewById(R.id.wa_btn_send_email_code);
        sendButton.setOnClickListener(new SendEmailCodeClickListener(this));

        Button registerButton = dialog.findViewById(R.id.wa_btn_bind_email);
        registerButton.setOnClickListener(new RefreshTask(this));

        // The keyboard's send action in the email field clicks the send-code button, and the done
        // action in the second password field clicks the bind button.
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        emailEdit.setOnEditorActionListener(new ButtonClickEditorActionListener(sendButton));
        password2Edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        password2Edit.setOnEditorActionListener(new ButtonClickEditorActionListener(registerButton));

        sendCodeTimer = new CodeCountDownTimer(sendButton);
    }


    public void submitBindEmail() {
        final Context context = this.context;
        // Only the email is trimmed; the code and passwords are taken as typed, so surrounding
        // spaces make them fail the checks below.
        final String email = EditTextUtil.getTrimmedText(emailEdit);
        final String code = emailCodeEdit.getText().toString();
        String password = password1Edit.getText().toString();
        String confirmPassword = password2Edit.getText().toString();
        if (!Pattern.matches("^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,5}$", email)) {
            Toast.makeText(context, R.string.wa_sdk_please_input_correct_email, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Pattern.matches("^\\d{6}$", code)) {
            Toast.makeText(context, R.string.wa_sdk_Please_input_correct_verification_code, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(confirmPassword)) {
            Toast.makeText(context, R.string.wa_sdk_twice_password_not_match, Toast.LENGTH_SHORT).show();
            return;
        }
        // The password must be 6 to 20 printable ASCII characters from 0x21 to 0x7E, so it cannot
        // contain a space.
        if (!Pattern.matches("^[\\x21-\\x7E]{6,20}$", password)) {
            Toast.makeText(context, R.string.wa_sdk_password_rule_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        // The cancel listener reads bindRequest at the moment of cancelling, so it sees the task
        // assigned on the next line.
        showLoading(dialog -> LoadingDialogHelper.cancelTask(bindRequest));

        // The returned task is stored so that cancelling can stop it; the email is also handed to
        // BindEmailCallback.
        bindRequest = UserAuthManager.getInstance().bindWAAccount(null, null, email, password, code, 5, false, new BindEmailCallback(this, email));
    }
}
