/*
 * Shows a dialog for when the coins balance falls short of requiredAmount. It offers two choices:
 * top up with a recommended coins product, or pay the product's normal price through
 * PaymentManager. The constructor looks up the chosen product in productMap, sizes the window,
 * binds views and tracks an alert event. updateBestCoinsProduct picks the recharge product and
 * stores its productId as the tag of bestCoinsView, and onPayWithCoinsClick reads that tag, so the
 * tag carries the choice between them. The refresh icon spins while fresh coins info is requested
 * through DiscountPayRefreshCallback, and dismiss stops the spin.
 */
package com.wa.sdk.wa;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAPaymentHelper;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import java.util.Collection;
import java.util.HashMap;

/**
 * 游戏币支付/普通支付
 */
public final class CoinsDiscountPayDialog extends Dialog {
    /**
     * Its tag holds the productId of the recommended coins product, or null when none exists;
     * onPayWithCoinsClick relies on it.
     */
    public TextView bestCoinsView;
    public TextView content1View;
    public ImageView refreshView;
    /**
     * Created on the first refresh and reused for later ones.
     */
    public ObjectAnimator rotateAnimator;
    public int coinsIconRes;
    public String coinsName;
    /**
     * Not final: the shortfall is recomputed from this value each time updateBestCoinsProduct
     * runs.
     */
    public long coinsBalance;
    public final long requiredAmount;
    public final WACallback callback;
    /**
     * Null when productId is not a key of productMap.
     */
    public final WASdkPayChannel coinsChannel;
    public final String productId;
    public final String extInfo;
    public final HashMap productMap;
    /**
     * Null when productId is not in productMap; bindViews then leaves out the normal-price line.
     */
    public final ProductInfo selectedProduct;

    public CoinsDiscountPayDialog(Activity activity, long coinsBalance, long requiredAmount, String productId, HashMap productMap, String extInfo, final WACallback callback) {
        super(activity, R.style.WASdkWaUiDialogTheme);
        this.coinsBalance = coinsBalance;
        this.requiredAmount = requiredAmount;
        this.productId = productId;
        this.extInfo = extInfo;
        this.productMap = productMap;
        this.callback = callback;
        // productMap must not be null; a missing key leaves both selectedProduct and coinsChannel
        // null.
        ProductInfo productInfo = (ProductInfo) productMap.get(productId);
        this.selectedProduct = productInfo;
        this.coinsChannel = productInfo != null ? WAPaymentHelper.getCoinsChannel(productInfo.channelExtras) : null;
        setContentView(R.layout.wa_sdk_dialog_user_coins_discount_pay);
        Window window = getWindow();
        if (window != null) {
            Resources resources = getContext().getResources();
            float width = resources.getDisplayMetrics().widthPixels;
            float height = resources.getDisplayMetrics().heightPixels;
            boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 90% of the screen in portrait and half in landscape, for example 972 px on
            // a 1080 px portrait screen and 1200 px on a 2400 px landscape one.
            if (isPortrait) {
                params.width = (int) (width * 0.90f);
            } else {
                params.width = (int) (0.5f * width);
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Runs after setContentView because every findViewById call needs the inflated layout.
        bindViews();
        // Back presses and outside taps do nothing, so the close icon is the only path that
        // reports onCancel.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_coins_insufficient_alert")
                .build();
        event.track(getContext());
    }

    /**
     * Publisher alias "f5" selects the r2 coins name and icon, any other alias the ghg ones;
     * coinsName and coinsIconRes must be set before the text builders and updateBestCoinsProduct
     * use them.
     */
    public final void bindViews() {
        int coinsNameRes;
        if ("f5".equals(WASdkOnlineParameter.getInstance().getClientParameter().getPublisherAlias())) {
            coinsNameRes = R.string.wa_sdk_settings_coins_r2;
            this.coinsIconRes = R.drawable.wa_sdk_ic_r2_coins;
        } else {
            coinsNameRes = R.string.wa_sdk_settings_coins_ghg;
            this.coinsIconRes = R.drawable.wa_sdk_ic_ghg_coins;
        }
        coinsName = getContext().getString(coinsNameRes);
        TextView titleTextView = findViewById(R.id.wa_sdk_tv_title);
        titleTextView.setText(coinsNameRes);
        ImageView closeImageView = findViewById(R.id.wa_sdk_iv_close);
        closeImageView.setOnClickListener(this::onCloseClick);
        content1View = findViewById(R.id.wa_sdk_tv_content_1);
        TextView content2View = findViewById(R.id.wa_sdk_tv_content_2);
        content2View.setText(SpanUtils.with(content2View)
                .append(getContext().getString(R.string.wa_sdk_coins_pay_confirm_2) + " ")
                .appendImage(coinsIconRes, 2)
                .append(" " + requiredAmount)
                .create());
        TextView content3View = findViewById(R.id.wa_sdk_tv_content_3);
        content3View.setText(String.format(getContext().getString(R.string.wa_sdk_coins_pay_confirm_3),coinsName));

        bestCoinsView = findViewById(R.id.wa_sdk_tv_best_coins_product);
        // Runs only after coinsName, coinsIconRes and bestCoinsView are set, since it reads all
        // three.
        updateBestCoinsProduct();

        TextView noDiscountView = findViewById(R.id.wa_sdk_tv_no_discount);
        String noDiscountInfo = String.format(getContext().getString(R.string.wa_sdk_coins_pay_no_use_discount),coinsName);
        CharSequence noDiscountSpannable;
        if (selectedProduct == null) {
            noDiscountSpannable = new SpannableStringBuilder(noDiscountInfo);
        } else {
            // The normal price text comes from the product's channel extras.
            String noDiscountAmount = WAPaymentHelper.getGoogleAmountDisplay(selectedProduct.channelExtras);
            noDiscountSpannable = SpanUtils.with(null)
                    .append(noDiscountInfo)
                    .appendLine()
                    .append(String.format(getContext().getString(R.string.wa_sdk_coins_pay_no_discount_amount),noDiscountAmount))
                    .create();
        }
        noDiscountView.setText(noDiscountSpannable);

        refreshView = findViewById(R.id.wa_sdk_iv_refresh);
        refreshView.setVisibility(View.VISIBLE);
        // Each tap starts a refresh request; startRefreshAnimation disables the icon until
        // stopRefreshAnimation enables it again.
        refreshView.setOnClickListener(this::startRefreshAnimation);

        Button discountButton = findViewById(R.id.wa_sdk_btn_pay_discount);
        discountButton.setOnClickListener(this::onPayWithCoinsClick);

        Button noDiscountButton = findViewById(R.id.wa_sdk_btn_pay_no_discount);
        noDiscountButton.setOnClickListener(this::onPayWithoutDiscountClick);

    }

    // 最大/推荐游戏币充值档位
    public final void updateBestCoinsProduct() {
        // The balance line is redrawn here too, so a refresh with a new coinsBalance updates both
        // the balance and the recommendation.
        SpannableStringBuilder content1 = SpanUtils.with(content1View)
                .append(String.format(getContext().getString(R.string.wa_sdk_coins_pay_confirm_1),coinsName) + " ")
                .appendImage(coinsIconRes, 2)
                .append(" " + coinsBalance)
                .create();
        content1View.setText(content1);

        // May be zero or negative when the balance already covers the price; then every
        // productType 2 product qualifies and the smallest wins, for example a shortfall of -100
        // with 300 and 1000 picks 300.
        long needExtraCoins = requiredAmount - coinsBalance;
        // Fallback when no product covers the shortfall: the largest productType 2 product. A
        // shortfall of 2000 with 300, 500 and 1000 shows 1000.
        long maxCoinsAmount = Long.MIN_VALUE;
        long bestDifference = Long.MAX_VALUE;
        ProductInfo maxProduct = null;
        ProductInfo bestProduct = null;

        for (ProductInfo product : (Collection<ProductInfo>) productMap.values()) {
            long coinsAmount = product.voucherAmount;
            LogUtil.v("WASDK_BASE_5.10.0", "getBestCoinsProduct: " + coinsAmount + " - " + product.productId);
            // Only productType 2 products count; because the test is strict, the first of equal
            // largest amounts is kept.
            if (product.productType == 2 && coinsAmount > maxCoinsAmount) {
                maxCoinsAmount = coinsAmount;
                maxProduct = product;
            }
            // The best match is the productType 2 product that covers the shortfall with the least
            // surplus, and the first seen wins ties. A shortfall of 380 with 300, 500 and 1000
            // picks 500.
            if (product.productType == 2 && coinsAmount >= needExtraCoins) {
                long currentDifference = coinsAmount - needExtraCoins;
                if (currentDifference < bestDifference) {
                    bestDifference = currentDifference;
                    bestProduct = product;
                }
            }
        }

        if (bestProduct != null) {
            maxProduct = bestProduct;
        }
        LogUtil.d(Constants.TAG, "getBestCoinsProduct - " + (bestProduct != null ? "Best" : "Max") + ": " + needExtraCoins + " - " + maxProduct);
        // With no productType 2 product the line is hidden and the tag becomes null, so paying
        // with coins then reports error 400.
        if (maxProduct == null) {
            bestCoinsView.setVisibility(View.GONE);
        } else {
            bestCoinsView.setVisibility(View.VISIBLE);

            // The "<coins>" marker is later swapped for the icon image.
            String coinsStr = "<coins> " + maxProduct.voucherAmount + " " + coinsName;
            // The discount text comes from the chosen product's coinsH5payChannel.
            String coinsDiscountAmount = WAPaymentHelper.getCoinsRechargeDiscountAmountDisplay(maxProduct.coinsH5payChannel);

            String formatStr = String.format(getContext().getString(R.string.wa_sdk_coins_product_pay_tips), coinsDiscountAmount, coinsStr);
            // Replace each "<coins>" marker with the coins icon
            CharSequence formatMessage;
            try {
                SpanUtils spanUtils = SpanUtils.with(bestCoinsView);
                // "buy <coins> 500" splits into "buy " and " 500", and every piece after the first
                // gets the icon before it; split drops trailing empty pieces, so a marker at the
                // very end adds no icon.
                String[] messageArray = formatStr.split("<coins>");
                for (int i = 0; i < messageArray.length; i++) {
                    String message = messageArray[i];
                    if (i == 0) {
                        spanUtils.append(message);
                    } else {
                        spanUtils.appendImage(coinsIconRes, 2).append(message);
                    }
                }
                formatMessage = spanUtils.create();
            } catch (Exception e) {
                LogUtil.e(Constants.TAG, "formatCoinsIcon error:" + LogUtil.getStackTrace(e));
                // Falls back to the unstyled text, with the marker left in it.
                formatMessage = new SpannableStringBuilder(formatStr);
            }
            bestCoinsView.setText(formatMessage);
        }
        // Set in both branches, so a product dropped by a refresh clears the stale tag.
        bestCoinsView.setTag(maxProduct != null ? maxProduct.productId : null);
    }

    /**
     * Without a recommended product, the dialog closes and reports 400 with a WINGCOINS purchase
     * result. Otherwise the productId goes to handleInsufficientCoins and the dialog stays open,
     * with no callback made here.
     */
    public final void onPayWithCoinsClick(View v) {
        WAPurchaseResult purchaseResult = new WAPurchaseResult();
        purchaseResult.setWAProductId(productId);
        purchaseResult.setExtInfo(TextUtils.isEmpty(extInfo) ? "" : extInfo);
        purchaseResult.setPlatform("WINGCOINS");

        if (bestCoinsView.getTag() == null || TextUtils.isEmpty(bestCoinsView.getTag().toString())) {
            dismiss();
            if (callback != null) {
                callback.onError(400, "not fount coins product", purchaseResult, null);
            }
            return;
        }
        CoinsManagerHolder.instance.handleInsufficientCoins(getContext(),bestCoinsView.getTag().toString());
    }

    public final void onPayWithoutDiscountClick(View v) {
        // The activity is taken from the dialog's context, so the normal payment opens on the same
        // screen.
        Activity activity = WAUiUtils.getActivityByContext(getContext());
        // Starts the normal payment for the original productId with the same extInfo and callback;
        // the choice is then tracked with type 3, and close uses type -1.
        PaymentManager.getInstance().startPay(activity, productId, extInfo, true, callback);
        WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_coins_insufficient_choose")
                .addDefaultEventValue("type",3)
                .build();
        event.track(getContext());
        dismiss();
    }

    @Override
    public final void dismiss() {
        // Runs first, even when the activity is gone, so the refresh icon is reset and enabled
        // again.
        stopRefreshAnimation(refreshView);
        // With the activity no longer alive the dismiss is skipped and only logged.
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

    /**
     * Spins the icon one turn per 800 ms, linearly and without end, until stopRefreshAnimation
     * cancels it.
     */
    public final void startRefreshAnimation(View view) {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
            rotateAnimator.setDuration(800);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        rotateAnimator.start();
        // Disabling the icon blocks further taps, so only one refresh request runs at a time.
        view.setEnabled(false);
        // The callback gets both the dialog and the icon, so it can update the dialog and stop the
        // spin.
        CoinsManagerHolder.instance.requestCoinsInfo(new DiscountPayRefreshCallback(this,view));
    }

    public final void stopRefreshAnimation(View view) {
        // Cancels only a running spin, then sets the rotation back to 0; the view is enabled again
        // in every case.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            view.setRotation(0f);
        }
        view.setEnabled(true);
    }

    public final void onCloseClick(View v) {
        WAEvent event = new WAEvent.Builder()
                .setDefaultEventName("ghw_coins_insufficient_choose")
                .addDefaultEventValue("type",-1)
                .build();
        event.track(getContext());
        dismiss();
        // onCancel fires even when dismiss was skipped because the activity was gone.
        if (callback != null) {
            callback.onCancel();
        }
    }
}
