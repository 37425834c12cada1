/*
 * Shows a non-cancelable guide dialog about the pass; its title uses the f5 or ghg pass name
 * according to the publisher alias. guideType 1 offers copying copyLink to the clipboard, and any
 * other value opens customer support through WACscProxy.openAiHelpV2. formatMessage chooses
 * between a tips string with the pass name filled in and a plain content string. The callback only
 * learns that the dialog was shown, through onSuccess, and never which button was used.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

/**
 * The close icon and the single action button are the only ways out, since back and outside taps
 * are disabled.
 */
public final class PassGuideDialog extends Dialog {
    public final WACallback callback;
    public final int guideType;
    /**
     * Used only when guideType is 1, as the text copied to the clipboard.
     */
    public final String copyLink;
    /**
     * True shows the tips string with the pass name, false the plain content string.
     */
    public final boolean formatMessage;

    public PassGuideDialog(Activity activity, int type, boolean formatMessage, String copyLink, WACallback callback) {
        super(activity, R.style.WASdkWaUiDialogTheme);
        this.guideType = type;
        this.callback = callback;
        this.formatMessage = formatMessage;
        this.copyLink = copyLink;
        setContentView(R.layout.wa_sdk_dialog_pass_user_guide);
        Window window = getWindow();
        if (window != null) {
            Resources resources = getContext().getResources();
            float width = resources.getDisplayMetrics().widthPixels;
            float height = resources.getDisplayMetrics().heightPixels;
            boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            WindowManager.LayoutParams params = window.getAttributes();
            if (isPortrait) {
                params.width = (int) (width * 0.90f);
            } else {
                // Landscape width is 90% of the screen height, for example 972 px on a 2400 by
                // 1080 screen, so it matches the portrait width there.
                params.width = (int) (height * 0.90f);
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        bindViews();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public final void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.wa_sdk_tv_title);
        boolean isF5 = "f5".equals(WASdkOnlineParameter.getInstance().getClientParameter().getPublisherAlias());
        titleView.setText(getContext().getString(isF5 ? R.string.wa_sdk_pass_name_f5 : R.string.wa_sdk_pass_name_ghg));
        ImageView closeView = (ImageView) findViewById(R.id.wa_sdk_iv_close);
        closeView.setOnClickListener(v -> dismiss());
        TextView contentView = (TextView) findViewById(R.id.wa_sdk_tv_content);
        // guideType 1 selects the join-pass strings, and any other value selects the support
        // strings.
        int contentTipsResId = this.guideType == 1 ? R.string.wa_sdk_check_pass : R.string.wa_sdk_pass_user_support;
        int contentResId = this.guideType == 1 ? R.string.wa_sdk_join_pass : R.string.wa_sdk_not_pass_user_support;
        // The same alias test as the title fills the format slot, so both show the same pass name.
        String contentStr = String.format(getContext().getString(contentTipsResId), getContext().getString("f5".equals(WASdkOnlineParameter.getInstance().getClientParameter().getPublisherAlias()) ? R.string.wa_sdk_pass_name_f5 : R.string.wa_sdk_pass_name_ghg));
        String content = getContext().getString(contentResId);
        // Both strings are built, but only the one chosen by formatMessage is shown.
        contentView.setText(this.formatMessage ? contentStr : content);
        Button copyLinkView = (Button) findViewById(R.id.wa_sdk_btn_copy_link);
        int copyLinkResId = this.guideType == 1 ? R.string.wa_sdk_copy_the_link : R.string.wa_sdk_settings_customer_services;
        copyLinkView.setText(copyLinkResId);
        copyLinkView.setOnClickListener(this::onCopyLinkClick);
        // Reports success each time the dialog is shown, before any button is pressed.
        setOnShowListener(dialog -> {
            if (this.callback != null) {
                this.callback.onSuccess(200, "success", null);
            }
        });
    }

    public final void onCopyLinkClick(View v) {
        // Copying happens only for guideType 1, and both branches then dismiss.
        if (this.guideType == 1) {
            WAUtil.copyText(getContext(), this.copyLink);
        } else {
            WACscProxy.openAiHelpV2();
        }
        dismiss();
    }

    @Override
    public final void dismiss() {
        // With the activity no longer alive the dismiss is skipped and only logged; show does the
        // same.
        if (!WAUiUtils.isActivityAlive(getContext())){
            LogUtil.e(Constants.TAG, "WAPassUserGuideDialog dismiss error: activity is not alive. ");
            return;
        }
        super.dismiss();
    }

    @Override
    public final void show() {
        if (!WAUiUtils.isActivityAlive(getContext())){
            LogUtil.e(Constants.TAG, "WAPassUserGuideDialog show error: activity is not alive. ");
            return;
        }
        super.show();
    }
}
