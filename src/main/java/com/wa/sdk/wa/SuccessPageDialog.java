/*
 * Binds the success page of a forgot-password dialog; its go-to-login button only dismisses the
 * dialog.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.widget.Button;

public final class SuccessPageDialog extends BaseLoginView {

    public View successLayout;

    public SuccessPageDialog(ForgotPasswordDialog dialog) {
        super(dialog, null);
        // Views are bound during construction, so the dialog's layout must already contain these
        // ids.
        bindViews();
    }

    public void bindViews() {
        successLayout = dialog.findViewById(R.id.wa_layout_page_success);

        final Button goToLoginBtn = dialog.findViewById(R.id.wa_btn_go_to_login);
        goToLoginBtn.setOnClickListener(v -> dialog.dismiss());
    }
}
