/*
 * Final step of a forgot-password dialog, where the user enters a new password twice and the page
 * sends a reset request. The constructor wires the update button and makes the Done key on the
 * confirm field click it. updatePassword checks the input and takes the account name and auth
 * value from the owner dialog's stepOneHelper tokens. It then shows a cancellable loading dialog
 * and starts the request; session must be set before it is called.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

public final class SetNewPasswordPage extends BaseLoginView {
    public final EditText newPasswordEdit;
    public final EditText confirmPasswordEdit;

    public HttpPostTask updateRequest;
    public final View pageLayout;
    public ReferenceHolder session;

    public SetNewPasswordPage(ForgotPasswordDialog owner) {
        super(owner, null);

        pageLayout = dialog.findViewById(R.id.wa_layout_page_set_new_password);

        newPasswordEdit = dialog.findViewById(R.id.wa_edt_password_1);
        confirmPasswordEdit = dialog.findViewById(R.id.wa_edt_password_2);

        Button updatePasswordButton = dialog.findViewById(R.id.wa_btn_update_password);
        updatePasswordButton.setOnClickListener(new UpdatePasswordTask(this));
        confirmPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        confirmPasswordEdit.setOnEditorActionListener(new ButtonClickEditorActionListener(updatePasswordButton));

    }

    public final void updatePassword() {
        String newPassword = newPasswordEdit.getText().toString();
        // A mismatch is reported before the rule check, so two differing inputs never reach the
        // pattern.
        if(!newPassword.equals(confirmPasswordEdit.getText().toString())) {
            Toast.makeText(context, R.string.wa_sdk_twice_password_not_match, Toast.LENGTH_SHORT).show();
            return;
        }

        // 6 to 20 printable ASCII characters, no spaces
        if(!Pattern.matches("^[\\x21-\\x7E]{6,20}$", newPassword)) {
            Toast.makeText(context, R.string.wa_sdk_password_rule_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        ForgotPasswordDialog dlg = session.owner;
        String[] params = dlg.stepOneHelper.verifyTokens;
        // Slot 2 of the shared token array is overwritten with the dialog's fromLogin flag as "1"
        // or "0" and read back, so the array keeps the flag afterwards.
        params[2] = dlg.fromLogin ? "1" : "0";
        String auth = params[1];
        String accountName = params[0];
        boolean fromLogin = "1".equals(params[2]);
        // The cancel lambda reads updateRequest when the dialog is cancelled, so it sees the task
        // assigned on the next line.
        showLoading((dialog) -> LoadingDialogHelper.cancelTask(updateRequest));
        updateRequest = UserAuthManager.getInstance().resetPassword(null, accountName, newPassword, auth, 3, fromLogin, new PasswordResetCallback(this));
    }

}
