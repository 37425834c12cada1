/*
 * Feeds a RecyclerView in PayFormDialog with one row per payment channel, plus an optional
 * trailing ad image row, and starts a purchase when a row is tapped. payWithChannel blocks double
 * taps with the dialog's loading flag, shows a shared loading dialog, then dispatches on the
 * channel's pay method. Method 1 uses the channel's own PAY component, 2 the GHGP component's UI,
 * 3 the recharge center, 97 and 98 open a built payment URL, and 99 a sandbox flow. Order and
 * product ids come from PayFormDialog's static fields, and results go to the dialog's
 * PurchaseCallbackWrapper.
 */
package com.wa.sdk.wa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.common.utils.GuideImagesHelper;
import com.wa.sdk.wa.common.utils.ImageUtils;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public final class PayChannelAdapter extends RecyclerView.Adapter {

    /**
     * Channels shown as normal rows; positions 0 to size-1 map straight into this list, and it
     * must hold only WASdkPayChannel objects because onBindViewHolder casts them.
     */
    public final ArrayList channels = new ArrayList();
    public final Activity activity;

    public final PayFormDialog payDialog;
    /**
     * The ad row exists only when adText is non-empty and adChannel is set; this adapter checks
     * adText but never displays it.
     */
    public String adText = null;
    public WASdkPayChannel adChannel = null;

    public PayChannelAdapter(PayFormDialog holder, Activity activity) {
        this.payDialog = holder;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Example: 4 channels with adText "Sale" and an adChannel give 5 rows; with an empty
        // adText or a null adChannel they give 4.
        return channels.size() + (!TextUtils.isEmpty(adText) && adChannel != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for channel rows, 1 for any later position, which can only be the ad row since
        // getItemCount adds at most one.
        return position < channels.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof PayFormViewHolder) {
            // PayFormViewHolder comes only from view type 0, so position is below channels.size()
            // here.
            WASdkPayChannel channel = (WASdkPayChannel) channels.get(position);
            PayFormViewHolder holder = (PayFormViewHolder) viewHolder;
            holder.nameView.setText(channel.getChannelName());
            String logoUrl = channel.getLogoUrl();
            // Without a logo the default background and the channel name are shown and the spinner
            // is hidden; otherwise the holder is passed to PayImageLoadCallback for the
            // loaded-image result.
            if (StringUtil.isEmpty(logoUrl)) {
                holder.logoView.setImageResource(R.drawable.wa_sdk_shape_default_pay_bg);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                ImageUtils.loadImage(activity, logoUrl, holder.logoView, new PayImageLoadCallback(holder));
            }
            // The lambda captures this row's channel, so a recycled holder gets a fresh listener
            // on each bind.
            holder.itemView.setOnClickListener(v -> payWithChannel(channel));
        } else if (viewHolder instanceof ImageViewHolder) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            // Uses the first locally stored ad image; get(0) throws if the stored list is empty.
            ArrayList images = GuideImagesHelper.getLocalGuideImages("sp_key_pay_channel_ad_images");
            ImageUtils.loadImage(activity, (String) images.get(0), holder.image, null);
            // Tracks the tap as an ad event before paying with adChannel, which getItemCount
            // required to be non-null for this row to exist.
            holder.itemView.setOnClickListener(v -> {
                new WAEvent.Builder()
                        .setDefaultEventName("ghw_payment_channel_ad")
                        .addDefaultEventValue("channelName", adChannel.getChannelName())
                        .build().track(activity);
                payWithChannel(adChannel);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The ad row is built in code as a full-width image that keeps its aspect ratio; channel
        // rows are inflated from the item layout.
        if (viewType == 1) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new ImageViewHolder(imageView);
        }

        // With a null parent the root view's layout params from the XML are not applied when
        // inflating.
        @SuppressLint("InflateParams") View itemView = View.inflate(activity, R.layout.wa_sdk_item_pay_form, null);
        return new PayFormViewHolder(itemView);
    }

    /**
     * Starts payment for one channel. Every failure branch calls dismissLoading, as do methods 3,
     * 97 and 98; successful starts of methods 1, 2 and 99 do not call it here.
     */
    public void payWithChannel(WASdkPayChannel channel) {

        // Re-entry guard: a second tap while loading is ignored, and loading is set before any
        // work so the check covers the whole call.
        if (payDialog.loading) {
            return;
        }
        payDialog.loading = true;
        // Queues message 0 on the presenter after one second unless one is already pending, so
        // rapid calls do not stack messages.
        if (!payDialog.presenter.hasMessages(0)) {
            payDialog.presenter.sendEmptyMessageDelayed(0, 1000L);
        }

        // loadingDialog is static, so all PayFormDialog instances share it; a new one is shown
        // only if none is showing, with DismissDialogOnCancelListener for this dialog as its
        // cancel listener.
        if (PayFormDialog.loadingDialog == null || !PayFormDialog.loadingDialog.isShowing()) {
            PayFormDialog.loadingDialog = LoadingDialog.showLoadingDialog(payDialog.getContext(), null, true, false, new DismissDialogOnCancelListener(payDialog));
        }

        int payMethod = channel.getPayMethod();
        // Method 1: the channel name also names the SDK component, and both the properties check
        // and the factory must succeed before paying.
        if (payMethod == 1) {
            String channelName = channel.getChannelName();
            if (!WASdkProperties.getInstance().isComponentSupported(channelName, "PAY")) {
                PurchaseCallbackWrapper listener = payDialog.dialogListener;
                if (listener != null) {
                    // -102 is the code used for an unsupported pay component in this method.
                    listener.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                }
                payDialog.dismissLoading();
                return;
            }

            WAIPay component = (WAIPay) WAComponentFactory.createComponent(channelName, "PAY");
            if (component == null) {
                PurchaseCallbackWrapper listener = payDialog.dialogListener;
                if (listener != null) {
                    listener.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                }
                payDialog.dismissLoading();
                return;
            }

            // For method 1 only WECHAT schedules the delayed payment report here.
            if ("WECHAT".equals(channelName)) {
                PaymentReportManager.getInstance().scheduleDelayedReport();
            }

            // The pay calls need an Activity: the dialog's context is used directly or, if it
            // wraps one, its base context; only one level of wrapping is unwrapped.
            Context context = payDialog.getContext();
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    activity = (Activity) baseContext;
                }
            }

            if (activity == null) {
                throw new RuntimeException("Unable to get Activity.");
            }
            component.pay(activity, PayFormDialog.currentOrderId, PayFormDialog.currentProductId, payDialog.dialogListener);
        } else if (payMethod == 2) {
            // Method 2 always uses the GHGP component regardless of the channel's name, and hands
            // the channel to payUI with the product id stored as its ext info.
            if (WASdkProperties.getInstance().isComponentSupported("GHGP", "PAY")) {
                WAIPay component = (WAIPay) WAComponentFactory.createComponent("GHGP", "PAY");
                if (component == null) {
                    PurchaseCallbackWrapper payListener = payDialog.dialogListener;
                    if (payListener != null) {
                        payListener.onError(-102, "GHGP is not supported", null, null);
                    }
                    payDialog.dismissLoading();
                    return;
                }

                channel.setExtInfo(PayFormDialog.currentProductId);

                Context context = payDialog.getContext();
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else if (context instanceof ContextWrapper) {
                    Context obj = ((ContextWrapper) context).getBaseContext();
                    if (obj instanceof Activity) {
                        activity = (Activity) obj;
                    }
                }

                if (activity == null) {
                    throw new RuntimeException("Unable to get Activity.");
                }

                component.payUI(activity, channel, payDialog.dialogListener);
                // Scheduled after payUI returns, for every method 2 purchase that gets this far.
                PaymentReportManager.getInstance().scheduleDelayedReport();
            } else {
                PurchaseCallbackWrapper payListener = payDialog.dialogListener;
                if (payListener != null) {
                    payListener.onError(-102, "GHGP is not supported", null, null);
                }
                payDialog.dismissLoading();
                return;
            }
        } else if (payMethod == 3) {
            // Method 3 passes the adapter's own activity field rather than the dialog's context,
            // and clears loading at once.
            RechargeCenter rechargeCenter = new RechargeCenter();
            rechargeCenter.startRechargeCenter(activity, channel, PayFormDialog.currentProductId, payDialog.dialogListener);
            payDialog.dismissLoading();
            return;
        } else {
            switch (payMethod) {
                // 97 opens a URL built by PaymentHelper from product id, channel name and ext
                // info, and reports success as soon as the URL opens; the payment's own outcome is
                // not known here.
                case 97:
                    channel.setExtInfo(PayFormDialog.currentProductId);
                    PurchaseCallbackWrapper payListener = payDialog.dialogListener;

                    String extInfo = channel.getExtInfo();
                    String wpId = channel.getWaProductId();
                    String googleSku = channel.getChannelProductId();
                    int amount = channel.getGameCurrencyAmount();
                    String channelName = channel.getChannelName();

                    // The result is filled from the channel before the URL is tried, so success
                    // and error reports carry the same fields.
                    WAPurchaseResult result = new WAPurchaseResult();
                    result.setWAProductId(wpId);
                    // Null or empty ext info is reported as an empty string.
                    result.setExtInfo(TextUtils.isEmpty(extInfo) ? "" : extInfo);
                    result.setPlatform(channelName);
                    result.setVirtualCoinAmount(amount);
                    result.setSku(googleSku);

                    try {
                        Context context = WASdkProperties.getInstance().getApplicationContext();
                        String url = PaymentHelper.buildPayUrl(wpId, channelName, extInfo);

                        String tips = "open payment url:" + url;
                        LogUtil.d(Constants.TAG, "WAWebCommonPay", tips);
                        WAUtil.openUrl(context, url);

                        HashMap values = new HashMap();
                        values.put("paymentType", channelName);
                        // The initiated-payment event is tracked only after the URL opened without
                        // throwing.
                        new WAEvent.Builder().setDefaultEventName("ghw_initiated_payment").setDefaultEventValues(values).build().track(WASdkProperties.getInstance().getApplicationContext());

                        result.setCode(200);
                        result.setMessage("success");

                        PurchaseLogger.getInstance().log(channelName, "Purchase", tips);
                        if (payListener != null) {
                            payListener.onSuccess(result.getCode(), result.getMessage(), result);
                        }
                    } catch (Exception e) {
                        LogUtil.e(Constants.TAG, "WAWebCommonPay", "open payment error:" + LogUtil.getStackTrace(e));
                        result.setCode(400);
                        String tips = "open payment error:" + LogUtil.getStackTrace(e);
                        result.setMessage(tips);
                        PurchaseLogger.getInstance().log(channelName, "Purchase result", "Pay canceled!\n" + channel);
                        if (payListener != null) {
                            payListener.onError(result.getCode(), result.getMessage(), result, e);
                        }
                    }

                    // Runs after both the success and failure paths.
                    PaymentReportManager.getInstance().scheduleDelayedReport();
                    payDialog.dismissLoading();
                    break;
                case 98:
                case 99:
                    // 99 shares the case with 98 but leaves at once for the sandbox flow, before
                    // the product id is written into the channel.
                    if (payMethod == 99) {
                        SandboxPayment.startSandboxPayment(activity, channel, PayFormDialog.currentProductId, payDialog.dialogListener);
                        return;
                    }

                    // 98 sets up the result as 97 does, but builds and signs the do_pay request
                    // itself.
                    channel.setExtInfo(PayFormDialog.currentProductId);
                    payListener = payDialog.dialogListener;

                    extInfo = channel.getExtInfo();
                    wpId = channel.getWaProductId();
                    googleSku = channel.getChannelProductId();
                    amount = channel.getGameCurrencyAmount();
                    channelName = channel.getChannelName();

                    result = new WAPurchaseResult();
                    result.setWAProductId(wpId);
                    result.setExtInfo(TextUtils.isEmpty(extInfo) ? "" : extInfo);
                    result.setPlatform(channelName);
                    result.setVirtualCoinAmount(amount);
                    result.setSku(googleSku);

                    // Game and user identity come from the SDK's current properties at tap time,
                    // not from the channel.
                    WASdkProperties sdkProperties = WASdkProperties.getInstance();
                    String cpsChannel = sdkProperties.getChannel();
                    String serverId = sdkProperties.getServerId();
                    String gameUserId = sdkProperties.getGameUserId();
                    String gameUserNickName = sdkProperties.getGameUserNickname();
                    String platformUserId = sdkProperties.getPlatformUserName();
                    String userId = sdkProperties.getUserId();
                    String collectionInfo = sdkProperties.getCollectionInfo();
                    String appId = sdkProperties.getSdkAppId();
                    String AppKey = sdkProperties.getSdkAppKey();
                    String clientId = sdkProperties.getClientId();
                    String os = sdkProperties.getOS();
                    String runApt = "android";
                    String gameApt = "android";
                    String chChannel = channelName;
                    // Null or empty ext info is sent as an empty string; ext info and collection
                    // info are Base64-encoded before going into both params and the signature, so
                    // the signature covers the encoded values.
                    String ext = TextUtils.isEmpty(extInfo) ? "" : extInfo;
                    extInfo = WAUtil.encodeBase64(ext);
                    collectionInfo = WAUtil.encodeBase64(collectionInfo);

                    // TreeMap iterates in key order, so the parameters reach getParamsString
                    // sorted by name.
                    TreeMap params = new TreeMap();
                    params.put("sdkVer", WASdkVersion.SDK_VER);
                    params.put("sdkType", "android");
                    params.put("runPlatform", runApt);
                    params.put("gamePlatform", gameApt);
                    params.put("appId", appId);
                    params.put("channel", chChannel);
                    params.put("productId", wpId);
                    params.put("userId", userId);
                    params.put("serverId", serverId);
                    params.put("gameUserId", gameUserId);
                    params.put("nickName", gameUserNickName);
                    params.put("puserName", platformUserId);
                    params.put("os", os);
                    params.put("extInfo", extInfo);
                    params.put("clientId", clientId);

                    // cpsChannel is added only when non-empty, and the signature appends it under
                    // the same condition, so the two stay in step.
                    if (!TextUtils.isEmpty(cpsChannel)) {
                        params.put("cpsChannel", cpsChannel);
                    }
                    params.put("collectionInfo", collectionInfo);

                    // Signature source: contains the app key, so it is never logged
                    StringBuilder content = new StringBuilder();
                    // The signature source has a fixed order that differs from the key order: app
                    // id, app key, channel, client id, ext info, product id, SDK version,
                    // "android", os, run and game platform, server id, game user id, platform user
                    // name, user id, then optional cpsChannel and collection info. The nickname is
                    // sent but not signed.
                    content.append(appId)
                            .append(AppKey)
                            .append(chChannel)
                            .append(clientId)
                            .append(extInfo)
                            .append(wpId)
                            .append(WASdkVersion.SDK_VER)
                            .append("android")
                            .append(os)
                            .append(runApt).append(gameApt)
                            .append(serverId)
                            .append(gameUserId)
                            .append(platformUserId)
                            .append(userId);
                    if (!TextUtils.isEmpty(cpsChannel)) {
                        content.append(cpsChannel);
                    }
                    content.append(collectionInfo);
                    try {
                        // osign is the MD5 hex digest of that concatenation; the app key enters
                        // only through this digest and is never a parameter.
                        params.put("osign", WAUtil.getMD5Hex(content.toString()));
                    } catch (NoSuchAlgorithmException e) {
                        LogUtil.e(Constants.TAG, "AghanimPayment", "sign error when do payment:" + LogUtil.getStackTrace(e));
                        result.setCode(400);
                        String tips = "sign error when do payment:" + LogUtil.getStackTrace(e);
                        result.setMessage(tips);
                        if (payListener != null) {
                            payListener.onError(result.getCode(), result.getMessage(), result, e);
                        }
                        PaymentReportManager.getInstance().scheduleDelayedReport();
                        payDialog.dismissLoading();
                        return;
                    }

                    try {
                        Context context = WASdkProperties.getInstance().getApplicationContext();
                        String paramsString = HttpRequest.getParamsString(params, true, false);
                        // The query string is appended to the SDK base URL's /v14/pay/do_pay.do
                        // path, and that URL is opened.
                        String url = sdkProperties.getSdkRequestBaseUrl() + "/v14/pay/do_pay.do?" + paramsString;

                        String tips = "Open payment url:" + url;
                        LogUtil.d(Constants.TAG, "AghanimPayment", tips);
                        WAUtil.openUrl(context, url);

                        PurchaseLogger.getInstance().log(channelName, "Purchase", tips);

                        HashMap objectMap = new HashMap<>();
                        objectMap.put("paymentType", channelName);

                        WAEvent event = new WAEvent.Builder()
                                .setDefaultEventName("ghw_initiated_payment")
                                .setDefaultEventValues(objectMap)
                                .build();
                        event.track(context);

                        result.setCode(200);
                        result.setMessage("success");
                        if (payListener != null) {
                            payListener.onSuccess(result.getCode(), result.getMessage(), result);
                        }
                    } catch (Exception e) {
                        LogUtil.e(Constants.TAG, "AghanimPayment", "open payment error:" + LogUtil.getStackTrace(e));

                        result.setCode(400);
                        String tips = "open payment error:" + LogUtil.getStackTrace(e);
                        result.setMessage(tips);
                        PurchaseLogger.getInstance().log(channelName, "Purchase result", "Pay canceled!\n" + channel);
                        if (payListener != null) {
                            payListener.onError(result.getCode(), result.getMessage(), result, e);
                        }
                    }
                    PaymentReportManager.getInstance().scheduleDelayedReport();
                    payDialog.dismissLoading();
                    break;
                default:
                    // Any other pay method fails with code 400 and "Unknown pay method".
                    PurchaseCallbackWrapper listener = payDialog.dialogListener;
                    if (listener != null) {
                        listener.onError(400, "Unknown pay method", null, null);
                    }
                    payDialog.dismissLoading();
                    return;
            }
        }
    }
}
