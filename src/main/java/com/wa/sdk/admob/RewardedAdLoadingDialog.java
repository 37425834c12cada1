package com.wa.sdk.admob;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * The AdMob module's own loading dialog, drawn from the resources in this package's R: shown
 * while a rewarded ad loads on demand.
 */
public class RewardedAdLoadingDialog extends Dialog {

    private final TextView messageView;

    private RewardedAdLoadingDialog(Context context) {
        super(context, R.style.WASdkLoadingDialogTheme);
        setContentView(R.layout.wa_sdk_layout_loading_dialog);
        messageView = findViewById(R.id.wa_sdk_tv_loading_dialog_message);
    }

    /**
     * Builds the dialog and shows it.
     *
     * @param message text under the progress; null or empty hides the text view
     */
    public static RewardedAdLoadingDialog create(Context context, CharSequence message, boolean cancelable,
                                        boolean canceledOnTouchOutside,
                                        DialogInterface.OnCancelListener cancelListener) {
        RewardedAdLoadingDialog dialog = new RewardedAdLoadingDialog(context);
        if (message == null || message.length() == 0) {
            dialog.messageView.setVisibility(View.GONE);
        } else {
            dialog.messageView.setVisibility(View.VISIBLE);
            dialog.messageView.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
