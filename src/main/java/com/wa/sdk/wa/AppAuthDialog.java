/*
 * Builds a modal authorization dialog that shows the host app's icon beside one of two publisher
 * logos, with a title filled from the publisher alias. The constructor sizes the window, fills the
 * views and exposes the close, cancel and confirm views as fields. Callers then wire clicks
 * through the two chained setters before calling show. Both show and dismiss are skipped, with an
 * error logged, when WAUiUtils reports the owning activity as not alive.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

public final class AppAuthDialog extends Dialog {
    public final ImageView closeIcon;
    public final TextView cancelView;
    public final TextView confirmView;

    public AppAuthDialog(@NonNull Activity activity) {
        super(activity, R.style.WASdkWaUiDialogTheme);
        setContentView(R.layout.wa_sdk_dialog_app_auth);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogFadeAnimation);
            Resources resources = getContext().getResources();
            float widthPx = resources.getDisplayMetrics().widthPixels;
            float heightPx = resources.getDisplayMetrics().heightPixels;
            boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            WindowManager.LayoutParams wrp = window.getAttributes();
            // Width is 90% of the screen's width in portrait and 90% of its height in landscape,
            // so it tracks the short side either way: on a 1080x2400 screen both cases give
            // (int)(1080 * 0.9) = 972 px.
            if (isPortrait) {
                wrp.width = (int) (widthPx * 0.9f);
            } else {
                wrp.width = (int) (heightPx * 0.9f);
            }
            wrp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wrp);
        }
        String alias = WASdkOnlineParameter.getInstance().getClientParameter().getPublisherAlias();
        // Any alias other than exactly "f5", null included, selects the second brand name and
        // logo; calling equals on the literal avoids a null dereference.
        boolean isF5 = "f5".equals(alias);
        String title = getContext().getString(R.string.wa_sdk_app_auth_title, isF5 ? "Northpeak" : "Bluefield");
        @DrawableRes int logo = isF5 ? R.drawable.ic_logo_f5 : R.drawable.ic_logo_ghg;

        TextView tvTitle = findViewById(R.id.wa_sdk_tv_title);
        ImageView ivAppIcon = findViewById(R.id.wa_sdk_iv_app_logo);
        ImageView ivTargetIcon = findViewById(R.id.wa_sdk_iv_target_logo);

        tvTitle.setText(title);
        ivAppIcon.setImageDrawable(WAUtil.getAppIcon(getContext()));
        ivTargetIcon.setImageResource(logo);
        closeIcon = findViewById(R.id.wa_sdk_iv_close);
        cancelView = findViewById(R.id.wa_sdk_tv_cancel);
        confirmView = findViewById(R.id.wa_sdk_tv_confirm);

        // Neither back nor an outside touch closes the dialog, so a click listener has to dismiss
        // it itself.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Routes both the cancel text and the close icon to one listener, each reporting
     * BUTTON_NEGATIVE, so the listener cannot tell them apart. A null listener leaves both clicks
     * doing nothing and the dialog open. Calling again replaces the earlier handlers.
     */
    public final AppAuthDialog setCancelListener(@Nullable DialogInterface.OnClickListener listener) {
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        closeIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        return this;
    }

    /**
     * Same pattern for the confirm view, reporting BUTTON_POSITIVE; returns this so it can be
     * chained after setCancelListener.
     */
    public final AppAuthDialog setConfirmListener(@Nullable DialogInterface.OnClickListener listener) {
        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        });

        return this;
    }

    @Override
    public final void dismiss() {
        if (WAUiUtils.isActivityAlive(getContext())) {
            super.dismiss();
        } else {
            LogUtil.e(Constants.TAG, "WAPassUserGuideDialog dismiss error: activity is not alive. ");
        }
    }

    @Override
    public final void show() {
        if (WAUiUtils.isActivityAlive(getContext())) {
            super.show();
        } else {
            LogUtil.e(Constants.TAG, "WAPassUserGuideDialog show error: activity is not alive. ");
        }
    }
}
