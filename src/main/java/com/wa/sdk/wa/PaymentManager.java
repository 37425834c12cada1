/*
 * Central purchase router and product cache for the SDK. startPay checks login and a one-second
 * throttle, loads the SDK product list if none is cached, and then passes the request to
 * payProduct. payProduct either offers a coins dialog or picks among the product's channels.
 * Depending on the channel, the purchase goes to a platform pay component, a recharge center, or a
 * channel-picker dialog. productMap holds products by SDK id and channelExtras holds the channels
 * offered for each. handleFilterThirdPaymentChannel rebuilds channelExtras from each product's
 * full channelList.
 */
package com.wa.sdk.wa;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WACPHelper;
import com.wa.sdk.common.utils.WAPaymentHelper;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.user.model.WAUserAccount;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WASdkLogin;
import com.wa.sdk.wa.user.WAUserInfoManager;
import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class PaymentManager {
    /**
     * Lazily created by getInstance; the constructor registers an AccountInfoObserver, so the
     * instance exists only once a user observer has been attached.
     */
    public static PaymentManager instance;
    /**
     * SDK product id to ProductInfo; writers go through cacheProduct and readers copy values under
     * the map's own monitor.
     */
    public final HashMap productMap = new HashMap<>();
    /**
     * Channel name to the list of channels cached for it, with at most one entry per WA product id
     * in each list (see cachePayChannel).
     */
    public final ConcurrentHashMap channelCache = new ConcurrentHashMap<>();
    /**
     * Set when a payment is accepted; while true, a later call without skipCoinsPay is refused
     * with -509.
     */
    public boolean payInProgress = false;
    public final DebounceHandler frequencyHandler = new DebounceHandler(this);
    public LoadingDialog loadingDialog = null;

    public PaymentManager() {
        WASdkLogin.getInstance().registerUserObserver(new AccountInfoObserver(this));
    }

    public static PaymentManager getInstance() {
        synchronized (PaymentManager.class) {
            if (null == instance) {
                instance = new PaymentManager();
            }

            return instance;
        }
    }

    public final void startPay(Activity activity, String productId, String extInfo, boolean skipCoinsPay, WACallback callback) {
        // A user id of "-1" is treated as not logged in and rejected with -202 before any
        // throttling state changes.
        if ("-1".equals(WASdkProperties.getInstance().getUserId())) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount!", null, null);
            }
            return;
        }
        
        // skipCoinsPay bypasses the in-progress check; the 1000 ms message 0 is posted only if
        // none is already pending.
        if (skipCoinsPay || !payInProgress) {
            payInProgress = true;
            if (!frequencyHandler.hasMessages(0)) {
                frequencyHandler.sendEmptyMessageDelayed(0, 1000L);
            }

            if (StringUtil.isEmpty(productId)) {
                if (callback != null) {
                    callback.onError(400, "Pay error: Product id is null!", null, null);
                }

                // Only this branch clears payInProgress directly, so an empty product id does not
                // block the next attempt.
                payInProgress = false;
            } else {
                if (!productMap.isEmpty()) {
                    payProduct(activity, productId, extInfo, skipCoinsPay, callback);
                } else {
                    // With no cached products, the list is fetched first and the original
                    // arguments are handed to PayCallback.
                    getInstance().queryProducts(new PayCallback(this, callback, activity, productId, extInfo, skipCoinsPay));
                }
            }
        } else if (callback != null) {
            callback.onError(-509, "Pay too frequency, please try again later", null, null);
        }
    }

    /**
     * On a cache hit, a WASkuResult is built from a copy of the cached products and returned
     * through onSuccess, and nothing is fetched. A null callback makes a cache hit do nothing. On
     * a miss, a SkuQueryTask is started instead.
     */
    public final void queryProducts(WACallback callback) {
        if (!productMap.isEmpty()) {
            LogUtil.d(Constants.TAG, "queryInventory already has product cache, just return back. size:" + productMap.size());
            if (callback != null) {
                WASkuResult skuResult = new WASkuResult();
                skuResult.setCode(200);

                ArrayList products;
                synchronized (productMap) {
                    // The copy is taken under the lock so the loop below is unaffected by a
                    // concurrent cacheProduct.
                    products = new ArrayList(productMap.values());
                }
                for (Object productInfoObj : products) {
                    ProductInfo productInfo = (ProductInfo) productInfoObj;
                    WASkuDetails skuDetails = new WASkuDetails();
                    skuDetails.setSku(productInfo.productId);
                    skuDetails.setTitle(productInfo.productName);
                    skuDetails.setDescription(productInfo.productDesc);
                    skuDetails.setVirtualCoinAmount(productInfo.gameCurrencyAmount);
                    skuResult.add(skuDetails);
                }

                callback.onSuccess(200, "in cache success", skuResult);
            }
        } else {
            SkuQueryTask skuQueryTask = new SkuQueryTask(this, callback);
            skuQueryTask.execute(new Void[0]);
        }
    }

    public final void payProduct(Activity activity, String productId, String extInfo, boolean skipCoinsPay, WACallback callback) {
        ProductInfo productInfo = (ProductInfo) productMap.get(productId);
        // A product with no offered channels, for example after filtering removed them all, is
        // handled the same as an unknown id.
        if (productInfo != null && !productInfo.channelExtras.isEmpty()) {
            // The coins path runs only when coins are not skipped, the user's coins feature is
            // enabled, and the product offers a coins channel.
            if (!skipCoinsPay) {
                CoinsManager coinsManager = CoinsManagerHolder.instance;
                UserCoinsBean userCoinsInfo = coinsManager.getCoinsInfo();
                if (!userCoinsInfo.isEnableCoins) {
                    LogUtil.d(Constants.TAG, "CoinsPay", "function disable");
                } else {
                    ArrayList channelExtras = productInfo.channelExtras;
                    WASdkPayChannel coinsChannel = WAPaymentHelper.getCoinsChannel(channelExtras);
                    if (coinsChannel == null) {
                        LogUtil.d(Constants.TAG, "CoinsPay", "channel disable");
                    } else {
                        // 从谷币渠道配置中取出商品的兑换消耗
                        long costVoucherAmount = WAPaymentHelper.getCostVoucherAmount(channelExtras);
                        // 从google渠道配置中取出商品的默认购买金额
                        long defaultAmount = WAPaymentHelper.getGoogleAmountInCents(channelExtras);
                        long threshold = coinsManager.coinsConfig.coinsLargePaymentThresholdInCents;

                        long userCoins = userCoinsInfo.coinsAmount;
                        // Example: with 500 coins, cost 800, a default amount of 1999 cents and a
                        // threshold of 1000, the discount dialog opens. With a threshold of 5000,
                        // it falls through to the normal channels. With 900 coins, the plain coins
                        // dialog opens.
                        if (userCoins >= costVoucherAmount) {
                            LogUtil.d(Constants.TAG, "CoinsPay", "call coins pay, user:" + userCoins + ", consume:" + costVoucherAmount + ", channel:" + coinsChannel);
                            new CoinsUseAlertDialog(activity, userCoins, costVoucherAmount, extInfo, coinsChannel, callback).show();
                            return;
                        }

                        if (defaultAmount >= threshold) {
                            LogUtil.d(Constants.TAG, "CoinsPay", "call coins discount pay, user:" + userCoins + ", consume:" + costVoucherAmount + ", threshold:" + threshold);
                            new CoinsDiscountPayDialog(activity, userCoins, costVoucherAmount, productId, productMap, extInfo, callback).show();
                            return;
                        }

                        LogUtil.d(Constants.TAG, "CoinsPay", "coins not enough, user:" + userCoins + ", consume:" + costVoucherAmount + ", defaultAmount:" + defaultAmount + ", threshold:" + threshold);
                    }
                }
            }

            // Copied so that removing the coins channel does not alter the cached channelExtras.
            ArrayList payChannelArrayList = new ArrayList<>(productInfo.channelExtras);
            // 去除谷币支付项
            payChannelArrayList.removeIf((Predicate<WASdkPayChannel>) channel -> "WINGCOINS".equals(channel.getChannelName()));

            // More than one remaining channel opens the picker dialog. Exactly one is dispatched
            // by its pay method. None gives error 400, for example when a product offers only the
            // coins channel and the coins path did not open a dialog.
            if (!payChannelArrayList.isEmpty()) {
                if (payChannelArrayList.size() > 1) {
                    showPayDialog(activity, productId, extInfo, callback);
                } else {
                    WASdkPayChannel payChannel = (WASdkPayChannel) payChannelArrayList.get(0);
                    String channelName = payChannel.getChannelName();
                    switch(payChannel.getPayMethod()) {
                        // Method 1 goes straight to the platform component only for the listed
                        // channel names; any other name opens the picker.
                        case 1:
                            if ("GOOGLE".equals(channelName)) {
                                payByPlatform(channelName, activity, productId, extInfo, callback);
                            } else if ("XIAOMIINTL".equals(channelName)) {
                                payByPlatform(channelName, activity, productId, extInfo, callback);
                            } else if ("HUAWEI_HMS".equals(channelName)) {
                                payByPlatform(channelName, activity, productId, extInfo, callback);
                            } else if ("NOWGG".equals(channelName)) {
                                payByPlatform(channelName, activity, productId, extInfo, callback);
                            } else if ("LEIDIAN".equals(channelName)) {
                                payByPlatform(channelName, activity, productId, extInfo, callback);
                            } else if ("QOOAPP".equals(channelName)) {
                                payByPlatform(channelName, activity, productId, extInfo, callback);
                            } else if ("DACHEN".equals(channelName)) {
                                payByPlatform(channelName, activity, productId, extInfo, callback);
                            } else if ("APTOIDE".equals(channelName)) {
                                payByPlatform(channelName, activity, productId, extInfo, callback);
                            } else {
                                showPayDialog(activity, productId, extInfo, callback);
                            }

                            return;
                        case 2:
                        case 97:
                        case 98:
                        case 99:
                            showPayDialog(activity, productId, extInfo, callback);
                            return;
                        case 3:
                            (new RechargeCenter()).startRechargeCenter(activity, payChannel, extInfo, callback);
                            return;
                        // Any pay method other than 1, 2, 3, 97, 98 or 99 ends in error 400.
                        default:
                            if (callback != null) {
                                callback.onError(400, "Unknown pay method", null, null);
                            }
                    }
                }
            } else if (callback != null) {
                callback.onError(400, "not found pay channel", null, null);
            }
        } else {
            // Shows a debug tip that the given id must be the SDK's product id, not a game or
            // store product id, or that pay channels are missing.
            WACPHelper.tipsDebug("未找到SDK商品ID:'" + productId + "' , 注意该ID不是游戏或谷歌的商品ID\n或缺少支付渠道");
            if (callback != null) {
                callback.onError(400, "'" + productId + "' product id not found in sdk products", null, null);
            }
        }

    }

    /**
     * Starts order creation for one channel of a cached product, passing the price in micros and
     * the currency as given. The channel is searched in channelExtras, so a channel removed by
     * filtering is answered with "not supported" even if it is in channelList.
     */
    public final void payWithChannelProduct(String channelName, String productId, long googlePriceMicrosWithFee, String googleCurrencyWithFee, String extInfo, String sdkExtInfo, WACallback callback) {
        ProductInfo productInfo = (ProductInfo) productMap.get(productId);
        if (productInfo != null) {
            ArrayList payChannelArrayList = productInfo.channelExtras;

            for (Object payChannelObj : payChannelArrayList) {
                WASdkPayChannel payChannel = (WASdkPayChannel) payChannelObj;
                if (channelName.equals(payChannel.getChannelName())) {
                    CreatePayOrderTask createPayOrderTask = new CreatePayOrderTask(channelName, productId, productInfo.productName, productInfo.productDesc, googlePriceMicrosWithFee, googleCurrencyWithFee, extInfo, sdkExtInfo, callback);
                    createPayOrderTask.execute(new String[0]);
                    return;
                }
            }

            if (callback != null) {
                // %1s formats the product id.
                callback.onError(400, String.format("Product \"%1s\" is not supported by pay channel %2s", productInfo.productId, channelName), null, null);
            }
        } else if (callback != null) {
            callback.onError(400, "Pay failed: product not found", null, null);
        }

    }

    /**
     * Only one picker dialog is kept in PayFormDialog.instance; while it is showing, further calls
     * are ignored and their callback is never invoked. Otherwise the given values are stored in
     * the dialog's static fields before showing it, and outside touches do not dismiss it.
     */
    public static void showPayDialog(Activity activity, String orderId, String extInfo, WACallback callback) {
        if (PayFormDialog.instance == null || !PayFormDialog.instance.isShowing()) {
            PayFormDialog.currentOrderId = orderId;
            PayFormDialog.currentProductId = extInfo;
            PayFormDialog payFormDialog = new PayFormDialog(activity, orderId);
            PayFormDialog.instance = payFormDialog;
            payFormDialog.payCallback = callback;
            payFormDialog.setCanceledOnTouchOutside(false);
            payFormDialog.show();
        }
    }

    /**
     * Rebuilds every cached product's channelExtras from its channelList. All channels are kept
     * when the switch is 0 or the account's segment code is non-zero. Otherwise only GOOGLE,
     * WINGCOINS and WA_SANDBOX survive. Example: with switch 1, segment 0 and the list [GOOGLE,
     * HUAWEI_HMS, WINGCOINS], the result is [GOOGLE, WINGCOINS].
     */
    public static void handleFilterThirdPaymentChannel(PaymentManager paymentManager) {
        // 获取用户是否过滤三方
        int filterThirdPaymentSwitch = WASdkOnlineParameter.getInstance().getClientParameter().getUserSegmenThirdPartyPaymentFilterSwitch();
        // 获取用户是否是白名单账户
        WAUserAccount accountData = WAUserInfoManager.getInstance().getAccountData();
        // A missing account counts as not whitelisted, so filtering still applies.
        boolean isWhiteList = accountData != null && accountData.getSegmentCode() != 0;
        // 过滤总开关为0 或 白名单时,不过滤,其余情况清除三方
        boolean showAll = filterThirdPaymentSwitch == 0 || isWhiteList;

        LogUtil.d(Constants.TAG, String.format(Locale.getDefault(), "handleFilterThirdPaymentChannel: filterSwitch=%d, isWhiteUser=%b, shouldShowAll=%b",
                filterThirdPaymentSwitch, isWhiteList, showAll));

        ArrayList products; // a product query's task fills the map on its own thread, under its lock (cacheProduct)
        synchronized (paymentManager.productMap) {
            products = new ArrayList(paymentManager.productMap.values());
        }
        for (Object productInfoObj : products) {
            ProductInfo product = (ProductInfo) productInfoObj;
            if (product == null) {
                continue;
            }

            ArrayList channelArrayList = product.channelList;
            ArrayList channelExtras = product.channelExtras;
            if (channelExtras == null) {
                continue;
            }
            // 清空原有扩展渠道列表
            channelExtras.clear();

            if (channelArrayList == null || channelArrayList.isEmpty()) {
                continue;
            }

            if (showAll) {
                channelExtras.addAll(channelArrayList);
                continue;
            }

            for (Object obj : channelArrayList) {
                WASdkPayChannel channel = (WASdkPayChannel) obj;
                String channelName = channel.getChannelName();

                // 保留第一方的渠道
                boolean isFirstParty = "GOOGLE".equals(channelName)
                        || "WINGCOINS".equals(channelName)
                        || "WA_SANDBOX".equals(channelName);
                if (isFirstParty) {
                    channelExtras.add(channel);
                }
            }
        }

        LogUtil.v(Constants.TAG, "handleFilterThirdPaymentChannel completed");
    }

    /**
     * Both an unsupported component and a null component are reported as -102. The loading dialog
     * is opened only when an activity is given and no loading dialog is already showing, and the
     * caller's callback is wrapped in a PurchaseLoadingCallback.
     */
    public final void payByPlatform(String channelName, Activity activity, String extInfo, String ouId, WACallback callback) {
        if (WASdkProperties.getInstance().isComponentSupported(channelName, "PAY")) {
            WAIPay wien = (WAIPay) WAComponentFactory.createComponent(channelName, "PAY");

            if (null != wien) {
                if (activity != null && (loadingDialog == null || !loadingDialog.isShowing())) {
                    loadingDialog = LoadingDialog.showLoadingDialog(activity, null, true, false, null);
                }

                wien.pay(activity, extInfo, ouId, new PurchaseLoadingCallback(this, callback));
            } else {
                if (null != callback) {
                    callback.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
                }
            }
        } else {
            if (null != callback) {
                callback.onError(-102, "Pay api not supported for " + channelName + " platform", null, null);
            }
        }
    }

    /**
     * A later product with the same id replaces the earlier entry.
     */
    public static void cacheProduct(PaymentManager paymentManager, ProductInfo productInfo) {
        synchronized(paymentManager.productMap) {
            String productId = productInfo.productId;
            paymentManager.productMap.put(productId, productInfo);
        }
    }

    /**
     * Replaces any cached channel with the same WA product id under the same channel name, then
     * appends the new one. Example: caching GOOGLE for product A twice leaves one entry for A in
     * the GOOGLE list. The explicit lock keeps the get, modify and put steps of this update
     * together.
     */
    public final void cachePayChannel(WASdkPayChannel channel) {
        synchronized(channelCache) {
            List channelList = (List) channelCache.get(channel.getChannelName());
            if (channelList == null) {
                channelList = new ArrayList();
            }

            boolean removed = channelList.removeIf((Predicate<WASdkPayChannel>) cachedChannel -> {
                if (cachedChannel.getWaProductId().equals(channel.getWaProductId())) {
                    LogUtil.w("WASDK_BASE_5.10.0", "addPayChannelToCache: remove:" + cachedChannel.getChannelName() + " , " + cachedChannel.getWaProductId());
                    return true;
                } else {
                    return false;
                }
            });
            if (removed) {
                LogUtil.w("WASDK_BASE_5.10.0", "addPayChannelToCache: remove result:" + removed);
            }
            
            channelList.add(channel);
            // The put is needed because a newly created list is not yet in the map.
            channelCache.put(channel.getChannelName(), channelList);
        }
    }

}
