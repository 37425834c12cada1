package com.wa.sdk.wa;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Debounced "send code" button of an email page: the find-password page (send type 1) or the bind
 * email page (send type 5). A valid email starts the button countdown and sends the code; the
 * page's callback handles the answer.
 */
public final class SendEmailCodeClickListener extends BaseDebouncedClickListener {

    public final FindPasswordPage findPasswordPage;
    public final BindEmailView bindEmailView;

    public SendEmailCodeClickListener(FindPasswordPage page) {
        this.findPasswordPage = page;
        this.bindEmailView = null;
    }

    public SendEmailCodeClickListener(BindEmailView page) {
        this.findPasswordPage = null;
        this.bindEmailView = page;
    }

    @Override
    public final void onDebouncedClick() {
        if (findPasswordPage != null) {
            FindPasswordPage page = findPasswordPage;
            String email = readEmail(page.context, page.emailInput);
            if (email == null) {
                return;
            }
            page.sendCodeTimer.start();
            page.passwordCall = UserAuthManager.getInstance()
                    .sendEmailValidateCode(email, 1, new PasswordChangeCallback(page));
        } else if (bindEmailView != null) {
            BindEmailView page = bindEmailView;
            String email = readEmail(page.context, page.emailEdit);
            if (email == null) {
                return;
            }
            page.sendCodeTimer.start();
            page.pendingRequest = UserAuthManager.getInstance()
                    .sendEmailValidateCode(email, 5, new BindEmailVerifyCodeCallback(page));
        }
    }

    /**
     * Returns the trimmed email, or null after a toast when it is not a valid address.
     */
    public static String readEmail(Context context, EditText input) {
        String email = EditTextUtil.getTrimmedText(input);
        if (!Pattern.matches("^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,5}$", email)) {
            Toast.makeText(context, R.string.wa_sdk_please_input_correct_email, Toast.LENGTH_SHORT).show();
            return null;
        }
        return email;
    }
}
