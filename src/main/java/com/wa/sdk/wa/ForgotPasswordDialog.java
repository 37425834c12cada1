/*
 * Hosts a three-step password dialog: step 0 shows FindPasswordPage's layout, step 1
 * SetNewPasswordPage's, and step 2 SuccessPageDialog's. Each step's views and requests live in a
 * helper built in setupViews, and showStep toggles which helper's layout is visible. The
 * constructor must build the helpers before calling showStep(0), since showStep and dismiss both
 * dereference them. dismiss stops the first page's timer, hides loading, cancels pending requests
 * and drops each helper's dialog reference.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

public final class ForgotPasswordDialog extends Dialog {
    public final boolean fromLogin;

    public FindPasswordPage stepOneHelper;
    public SetNewPasswordPage stepTwoHelper;
    public SuccessPageDialog customerHelper;

    public int currentStep;

    public ForgotPasswordDialog(Context context, boolean fromLogin) {
        super(context, R.style.WASdkWaUiDialogTheme);
        this.fromLogin = fromLogin;

        setContentView(R.layout.wa_sdk_dialog_forgot_password);
        setCanceledOnTouchOutside(false);

        Resources resources = getContext().getResources();
        float screenWidth = resources.getDisplayMetrics().widthPixels;
        float screenHeight = resources.getDisplayMetrics().heightPixels;
        // Width is 95% of the screen width in portrait and of the height otherwise: a portrait
        // screen 1080 px wide gives (int)(1080*0.95) = 1026 px.
        int precent = 0;

        boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            precent = (int) (screenWidth * 0.95f);
        } else {
            precent = (int) (screenHeight * 0.95f);
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = precent;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        setupViews();
        showStep(0);
    }

    public final void setupViews() {
        // Close on step 1 goes back to step 0 instead of closing; on steps 0 and 2 it dismisses.
        findViewById(R.id.wa_sdk_ibtn_close).setOnClickListener(v -> {
            if (currentStep == 1) {
                showStep(0);
            } else {
                dismiss();
            }
        });

        // find password page
        stepOneHelper = new FindPasswordPage(this);
        // The first page moves the dialog to step 1 through this callback.
        stepOneHelper.pageCallback = () -> showStep(1);

        // set new password page
        stepTwoHelper = new SetNewPasswordPage(this);
        stepTwoHelper.session = new ReferenceHolder(this);

        // success page
        customerHelper = new SuccessPageDialog(this);
    }

    @Override
    public final void dismiss() {
        super.dismiss();

        stepOneHelper.sendCodeTimer.cancel();
        stepOneHelper.hideLoading();
        LoadingDialogHelper.cancelTask(stepOneHelper.passwordCall);
        LoadingDialogHelper.cancelTask(stepOneHelper.emailCodeCall);
        stepOneHelper.dialog = null;

        stepTwoHelper.hideLoading();
        LoadingDialogHelper.cancelTask(stepTwoHelper.updateRequest);
        stepTwoHelper.dialog = null;
    }

    public final void showStep(int step) {
        currentStep = step;

        // find password page
        stepOneHelper.findPasswordLayout.setVisibility(step == 0 ? View.VISIBLE : View.GONE);

        // set new password page
        stepTwoHelper.pageLayout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        // Both password fields are emptied and unfocused on every step change, so reaching step 1
        // always starts with blank inputs.
        stepTwoHelper.newPasswordEdit.getText().clear();
        stepTwoHelper.confirmPasswordEdit.getText().clear();
        stepTwoHelper.newPasswordEdit.clearFocus();
        stepTwoHelper.confirmPasswordEdit.clearFocus();

        // success page
        customerHelper.successLayout.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }
}
