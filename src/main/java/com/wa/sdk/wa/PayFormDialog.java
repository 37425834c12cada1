/*
 * Builds the payment channel picker dialog for one product. The constructor centres a wrap-content
 * window and lays channels out in a two-column grid. It filters the product's channel list against
 * the PAY components configured in the SDK. It then picks an advertised channel from cached guide
 * images and an online payment reference, and finally hands the list to PayChannelAdapter. Loading
 * state lives in instance fields, while the current product, order, dialog instance and loading
 * dialog are public statics shared by all instances.
 */
package com.wa.sdk.wa;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.wa.common.utils.GuideImagesHelper;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能: 支付通道选择弹窗
 */
public final class PayFormDialog extends Dialog {

    public final RecyclerView payFormList;
    public final PayChannelAdapter payChannelAdapter;
    /**
     * Cleared by dismissLoading.
     */
    public boolean loading = false;
    public final ResetFlagHandler presenter = new ResetFlagHandler(this);

    public final PurchaseCallbackWrapper dialogListener = new PurchaseCallbackWrapper(this);
    public WACallback payCallback;
    /**
     * Clears the flag and cancels the shared loading dialog; nulling the field afterwards makes a
     * repeated call leave the dialog alone.
     */
    public final void dismissLoading() {
        loading = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    public PayFormDialog(final Activity activity, final String productId) {
        // The theme is looked up by name at runtime; if the style does not exist getIdentifier
        // returns 0 and the platform's default dialog theme is used.
        super(activity, activity.getResources().getIdentifier("WASdkPayDialogTheme",
                "style", activity.getPackageName()));
        setContentView(R.layout.wa_sdk_layout_pay_form);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        findViewById(R.id.wa_sdk_ghgp_back).setOnClickListener(new PayFormCancelClickListener(this));

        payFormList = findViewById(R.id.wa_sdk_rv_pay_form);
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new FullSpanLookup(this));
        payFormList.setLayoutManager(layoutManager);

        final int horizontalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.wa_sdk_pay_form_grid_horizontalSpacing);
        final int verticalSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.wa_sdk_pay_form_grid_verticalSpacing);
        payFormList.addItemDecoration(new GridSpacingDecoration(horizontalSpacing, verticalSpacing));

        payChannelAdapter = new PayChannelAdapter(this, activity);
        payFormList.setAdapter(payChannelAdapter);

        // Without a product id, a loaded product map, or channels for this product, the adapter's
        // channel list and ad are not filled here.
        if (!StringUtil.isEmpty(productId) && !PaymentManager.getInstance().productMap.isEmpty()) {
            // The cast is needed because productMap is untyped; a value of another type would
            // throw ClassCastException.
            final ProductInfo info = (ProductInfo) PaymentManager.getInstance().productMap.get(productId);
            if (info != null && !info.channelList.isEmpty()) {
                ArrayList<WASdkPayChannel> channels = new ArrayList<>();

                final ArrayList<WASdkPayChannel> infoChannelList = info.channelList;
                Map<String, WAComponent> paymentChannels = WASdkProperties.getInstance().getComponentsByModule("PAY");
                for (WASdkPayChannel channel : infoChannelList) {
                    final String channelName = channel.getChannelName();
                    // The filter rule by payMethod: 2 needs the GHGP component; 1 needs a
                    // component named after the channel; 3, 97, 98 and 99 are always kept; any
                    // other value is dropped.
                    switch (channel.getPayMethod()) {
                        case 2:
                            // 需要配置 GHGP 组件
                            if (paymentChannels.containsKey("GHGP")) {
                                channels.add(channel);
                            }
                            break;
                        case 3:
                        case 97:
                        case 98:
                        case 99:
                            channels.add(channel);
                            break;
                        case 1:
                            // 需要配置对应渠道组件
                            if (paymentChannels.containsKey(channelName)) {
                                channels.add(channel);
                            }
                            break;
                    }
                }

                // 支付通道广告
                ArrayList localGuideImages = GuideImagesHelper.getLocalGuideImages("sp_key_pay_channel_ad_images");
                LogUtil.v(Constants.TAG, "initPayChannelAd ad url: " + localGuideImages);
                // Only the first cached entry is used; an empty list leaves adText null and skips
                // the ad channel search.
                payChannelAdapter.adText = localGuideImages.isEmpty() ? null : (String) localGuideImages.get(0);
                if (!TextUtils.isEmpty(payChannelAdapter.adText)) {
                    String adPaymentRef = WASdkOnlineParameter.getInstance().getClientParameter()
                            .getPaymentWindowAdPaymentRef();
                    WASdkPayChannel adChannel = null;
                    for (WASdkPayChannel channel : channels) {
                        // The ad channel must be one of the channels that passed the filter above.
                        // If none matches, adText stays set but adChannel is left as it was.
                        if (channel.getChannelName().equals(adPaymentRef)) {
                            adChannel = channel;
                            break;
                        }
                    }
                    if (adChannel != null) {
                        payChannelAdapter.adChannel = adChannel;
                        LogUtil.v(Constants.TAG, "initPayChannelAd find channel: " + payChannelAdapter.adChannel);
                    } else {
                        LogUtil.v(Constants.TAG, "initPayChannelAd not find channel: " + adPaymentRef);
                    }
                }

                // Replaces rather than appends, so the adapter shows exactly the filtered channels
                // in the product's order.
                payChannelAdapter.channels.clear();
                payChannelAdapter.channels.addAll(channels);
                payChannelAdapter.notifyDataSetChanged();
            }
        }

        setOnCancelListener(new CoinsCancelListener(this));
    }

    /**
     * These statics outlive any single dialog. loadingDialog is shared by every instance, so
     * dismissLoading on any instance cancels it, whichever instance opened it.
     */
    public static String currentProductId;
    public static String currentOrderId;
    public static PayFormDialog instance;
    public static LoadingDialog loadingDialog;
}
