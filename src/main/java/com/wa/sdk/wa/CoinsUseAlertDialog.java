/*
 * Confirmation dialog shown before paying with coins. It shows two amounts with the coin icon and
 * name, and ignores back presses and outside taps, so only close, cancel or confirm can end it.
 * Confirm starts a coin payment through PaymentHelper, using the stored channel and payExtra as
 * the local order id; close and cancel both hand the purchase back to PaymentManager.startPay. The
 * coin art and name follow the publisher alias, creating the dialog tracks ghw_coins_use_alert,
 * and show and dismiss run only while the activity is alive.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SpanUtils;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

/**
 * 二次确认弹窗
 */
public final class CoinsUseAlertDialog extends Dialog {

    public final Long coinsAmount;
    public final Long coinsBalance;
    /**
     * Taken from the channel so that close and cancel can restart the pay flow for the same
     * product.
     */
    public final String waProductId;
    public final String payExtra;
    public final WASdkPayChannel payChannel;
    public final WACallback callback;

    public CoinsUseAlertDialog(@NonNull Context context,
                               long coinsAmount, long coinsBalance,
                               @NonNull String payExtra,
                               @NonNull WASdkPayChannel payChannel,
                               @NonNull WACallback callback
    ) {
        super(context, R.style.WASdkWaUiDialogTheme);

        this.coinsAmount = coinsAmount;
        this.coinsBalance = coinsBalance;
        this.waProductId = payChannel.getWaProductId();
        this.payExtra = payExtra;
        this.payChannel = payChannel;
        this.callback = callback;

        setContentView(R.layout.wa_sdk_dialog_user_coins_pay);

        // Width is 90% of the screen width in portrait and 90% of the height in landscape. For
        // example, a 1080x2340 screen gives 972 px either way, so the dialog keeps its size when
        // rotated.
        Window window = getWindow();
        if (window != null) {
            Resources resources = getContext().getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            float width = displayMetrics.widthPixels;
            float height = displayMetrics.heightPixels;
            boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            WindowManager.LayoutParams params = window.getAttributes();
            if (isPortrait) {
                params.width = (int) (width * 0.9f);
            } else {
                params.width = (int) (height * 0.9f);
            }
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        initViews();
        // Both are set to false so only the close icon and the two buttons can end the dialog, and
        // each of those decides what happens to the payment.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // report
        Context dialogContext = getContext();
        WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_coins_use_alert")
                .build();
        event.track(dialogContext);
    }

    public final void initViews() {
        // isR2 is true only when the publisher alias is exactly "f5"; it selects both the icon and
        // the name string.
        boolean isR2 = "f5".equals(WASdkOnlineParameter.getInstance().getClientParameter().getPublisherAlias());
        int coinsIconResId = isR2 ? R.drawable.wa_sdk_ic_r2_coins : R.drawable.wa_sdk_ic_ghg_coins;
        int coinsNameResId = isR2 ? R.string.wa_sdk_settings_coins_r2 : R.string.wa_sdk_settings_coins_ghg;

        String coinsName = getContext().getString(coinsNameResId);

        TextView titleTextView = findViewById(R.id.wa_sdk_tv_title);
        titleTextView.setText(coinsNameResId);

        // Closing does not drop the purchase: it restarts it through PaymentManager.startPay with
        // true, then dismisses.
        findViewById(R.id.wa_sdk_iv_close).setOnClickListener(v -> {
            PaymentManager.getInstance().startPay(
                    WAUiUtils.getActivityByContext(getContext()),
                    waProductId,
                    payExtra,
                    true,
                    callback);
            dismiss();
        });

        TextView tvContent1 = findViewById(R.id.wa_sdk_tv_content_1);
        // Built as the formatted sentence with the coin name, a space, the coin icon, a space,
        // then coinsAmount, which both callers fill with the user's balance.
        tvContent1.setText(
                SpanUtils.with(tvContent1)
                        .append(String.format(getContext().getString(R.string.wa_sdk_coins_pay_confirm_1), coinsName).concat(" "))
                        .appendImage(coinsIconResId, 2)
                        .append(" " + coinsAmount)
                        .create()
        );

        TextView tvContent2 = findViewById(R.id.wa_sdk_tv_content_2);
        // Same layout as the line above, but shows coinsBalance, which both callers fill with the
        // cost, as CoinsDiscountPayDialog shows its required amount here.
        tvContent2.setText(
                SpanUtils.with(tvContent2)
                        .append(getContext().getString(R.string.wa_sdk_coins_pay_confirm_2) + " ")
                        .appendImage(coinsIconResId, 2)
                        .append(" " + coinsBalance)
                        .create()
        );

        TextView tvContent3 = findViewById(R.id.wa_sdk_tv_content_3);
        tvContent3.setText(String.format(getContext().getString(R.string.wa_sdk_coins_pay_confirm_3), coinsName));

        Button btnOK = findViewById(R.id.wa_sdk_btn_confirm);
        btnOK.setOnClickListener(this::onConfirmClick);

        Button btnCancel = findViewById(R.id.wa_sdk_btn_cancel);
        // Cancel behaves exactly like the close icon.
        btnCancel.setOnClickListener(v -> {
            PaymentManager.getInstance().startPay(
                    WAUiUtils.getActivityByContext(getContext()),
                    waProductId,
                    payExtra,
                    true,
                    callback);
            dismiss();
        });
    }

    /**
     * Reads the channel's product ids, currency amount and channel name at click time, starts the
     * order and then dismisses; results go to the callback given at construction.
     */
    public final void onConfirmClick(View view) {
        Context context = getContext();
        WASdkPayChannel channelToPay = payChannel;
        String localOrderId = payExtra;
        WACallback callback = this.callback;
        // 开始下单
        PaymentHelper.startPayment(
                context,
                channelToPay.getWaProductId(),
                channelToPay.getChannelProductId(),
                channelToPay.getGameCurrencyAmount(),
                channelToPay.getChannelName(),
                localOrderId,
                callback);
        dismiss();
    }

    @Override
    public final void dismiss() {
        // Skips super.dismiss when the activity is no longer alive, because dismissing a window of
        // a dead activity can throw; in that case the error is only logged.
        if (WAUiUtils.isActivityAlive(getContext())) {
            super.dismiss();
        } else {
            LogUtil.e(Constants.TAG, "WAPassUserGuideDialog dismiss error: activity is not alive. ");
        }
    }

    @Override
    public final void show() {
        // Same guard for show, so the dialog is not attached to an activity that is no longer
        // alive.
        if (WAUiUtils.isActivityAlive(getContext())) {
            super.show();
        } else {
            LogUtil.e(Constants.TAG, "WAPassUserGuideDialog show error: activity is not alive. ");
        }
    }
}
