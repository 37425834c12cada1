package com.wa.sdk.wa;

/**
 * Debounced "send code" button of the email sign-up page (send type 2). A valid email starts the
 * countdown and sends the code; EmailCodeCallback handles the answer.
 */
public final class SendEmailCodeListener extends BaseDebouncedClickListener {

    public final EmailSignupPage page;

    public SendEmailCodeListener(EmailSignupPage page) {
        this.page = page;
    }

    @Override
    public final void onDebouncedClick() {
        String email = SendEmailCodeClickListener.readEmail(page.context, page.emailField);
        if (email == null) {
            return;
        }
        page.sendCodeCountdown.start();
        page.codeRequest = UserAuthManager.getInstance()
                .sendEmailValidateCode(email, 2, new EmailCodeCallback(page));
    }
}
