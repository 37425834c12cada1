package com.wa.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAChannelProduct;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIab {

    private static GoogleIab sInstance;
    private PurchaseListener billingListener;
    private BillingClient billingClient;
    private WASharedPrefHelper sharedPrefHelper;
    private boolean productsLoaded;

    private final OrderDelayHandler handler = new OrderDelayHandler();
    private boolean orderDelayPending = false;
    private final Object cacheLock = new Object();

    private final List payChannels = new ArrayList<>();
    private final SortedMap productCache = new TreeMap<>();
    private final SortedMap productDetailsCache = new TreeMap<>();

    private Map channelProductIds = new HashMap<>();
    WAIPay payComponent;
    private int retryCount = 0;
    private final int RESULT_ERROR;
    private final int RESULT_OK;

    private GoogleIab() {
        RESULT_ERROR = -1;
        RESULT_OK = 1;
        productsLoaded = false;
    }

    private void clearOrderDelay() {
        orderDelayPending = false;
    }

    public void disconnect() {
        BillingClient client = billingClient;
        if (client != null) {
            client.endConnection();
        }
        billingClient = null;
        billingListener = null;
        LogUtil.w(SdkTags.tag, "GoogleIab", "Billing 断开连接，重置对象");
    }

    public static synchronized GoogleIab getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleIab();
        }
        return sInstance;
    }

    private boolean isProductDetailsSupported() {
        if (billingClient == null) {
            return false;
        }
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        int responseCode = billingResult.getResponseCode();
        String msg = "ProductDetail API Support：" + responseCode + " [ok is 0]   " + billingResult.getDebugMessage();
        boolean isSuccess = responseCode == BillingClient.BillingResponseCode.OK;
        if (isSuccess) {
            Log.v(SdkTags.tag, msg);
        } else {
            Log.w(SdkTags.tag, msg);
        }

        return isSuccess;
    }

    // Blocks new orders until the configured delay has passed.
    private void startOrderDelay() {
        orderDelayPending = true;
        if (handler.hasMessages(256)) {
            return;
        }

        int delay = sharedPrefHelper.getInt("wa_sdk_pay_order_delay", 3) * 1000;
        handler.sendEmptyMessageDelayed(256, delay);
    }

    public boolean isBillingConnected() {
        boolean isConnected = billingClient != null && billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED;
        LogUtil.v(SdkTags.tag, "GoogleIab", "isBillingConnect state:" + (billingClient == null ? "null" : billingClient.getConnectionState()));
        return isConnected;
    }

    private void connectBilling(final Context context, WACallback wACallback) {
        final WACallback setupCallback = wACallback;
        LogUtil.d(SdkTags.tag, "GoogleIab", "Billing 开始连接..." + billingClient);
        if (billingClient == null) {
            initBillingClient(context);
        }
        billingClient.startConnection(new ConnectionListener(setupCallback));
    }

    public void init(final Context context, final WACallback callback) {
        payComponent = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        if (sharedPrefHelper == null) {
            sharedPrefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        }

        GooglePayReporter.getInstance().init(context);

        initBillingClient(context);
        connectBilling(context, new WACallback() {
            public void handleSuccess(int code, String msg, WAResult waResult) {
                GooglePayReporter.getInstance().queryUnconsumedPurchases();
                if (callback != null) {
                    callback.onSuccess(code, msg, waResult);
                }
            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                handleSuccess(code, msg, (WAResult) object);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int code, String msg, Object object, Throwable throwable) {
                handleError(code, msg, (WAResult) object, throwable);
            }

            public void handleError(int code, String msg, WAResult waResult, Throwable throwable) {
                if (callback != null) {
                    callback.onError(code, msg, waResult, throwable);
                }
            }
        });
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        final int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }

    final void launchPurchaseFlow(Activity activity, String waProductId, final ProductInfo product, String extInfo, WACallback callback) {
        String mmDeveloperPayload = buildPayload(WASdkProperties.getInstance().getUserId(), WASdkProperties.getInstance().getServerId(), product);
        LogUtil.d(SdkTags.tag, "GoogleIab", "开始调起谷歌支付，消息荷载Payload: " + mmDeveloperPayload);

        billingListener.setPendingOrder(waProductId, product, mmDeveloperPayload, extInfo, callback);

        String userId = AesCrypto.encrypt("YOUR_ACCOUNT_ID_KEY", WASdkProperties.getInstance().getUserId());

        List products = new ArrayList();

        ProductDetails productDetails = (ProductDetails) productDetailsCache.get(product.getProductId());
        products.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(userId)
                .setObfuscatedProfileId(product.getOrderId())
                .setProductDetailsParamsList(products)
                .build();


        billingClient.launchBillingFlow(activity, billingFlowParams);
    }


    private void initBillingClient(Context context) {
        LogUtil.d(SdkTags.tag, "GoogleIab", "Billing 开始初始化..." + billingClient + "..." + billingListener);
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingListener = null;
        billingClient = null;

        billingListener = new PurchaseListener();
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .setListener(billingListener)
                .build();

        try {
            sharedPrefHelper.saveString("sp_key_play_user_country", "");
            GetBillingConfigParams billingConfigParams = GetBillingConfigParams.newBuilder().build();
            billingClient.getBillingConfigAsync(billingConfigParams, (billingResult, billingConfig) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                    String country = billingConfig.getCountryCode();
                    sharedPrefHelper.saveString("sp_key_play_user_country", country);
                    LogUtil.d(SdkTags.tag, "GoogleIab", "Play 用户国家: " + country);
                } else {
                    sharedPrefHelper.saveString("sp_key_play_user_country", "");
                    LogUtil.w(SdkTags.tag, "GoogleIab", "Play 用户国家获取失败，code: " + billingResult.getResponseCode()
                            + "，msg: " + billingResult.getDebugMessage());
                }
            });
        } catch (Exception e) {
            LogUtil.e(SdkTags.tag, "GoogleIab", "Get play user country error:" + LogUtil.getStackTrace(e));
        }
    }

    private void queryProductDetails(List skuIds) {
        if (billingClient == null) {
            LogUtil.e(SdkTags.tag, "GoogleIab", "Google BillingClient not setup");
            return;
        }
        if (skuIds == null || skuIds.isEmpty()) {
            LogUtil.e(SdkTags.tag, "GoogleIab", "Google product is empty");
            return;
        }

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (Object skuId : skuIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId((String) skuId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {

            LogUtil.d(SdkTags.tag, "GoogleIab", "未找到 Google 商品:" + productDetailsResult.getUnfetchedProductList());
            List<ProductDetails> productDetails = productDetailsResult.getProductDetailsList();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && productDetails != null) {
                List<ProductInfo> list = new ArrayList();
                for (ProductDetails details : productDetails) {
                    ProductInfo info = new ProductInfo();
                    info.setProductId(details.getProductId());
                    info.setProductType(details.getProductType());
                    info.setTitle(details.getTitle());
                    info.setDescription(details.getDescription());

                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                    if (offerDetails != null) {
                        info.setPrice(offerDetails.getFormattedPrice());
                        info.setPriceAmountMicros(offerDetails.getPriceAmountMicros());
                        info.setPriceCurrencyCode(offerDetails.getPriceCurrencyCode());
                    } else {
                        LogUtil.e(SdkTags.tag, "GoogleIab", "OneTimePurchaseOfferDetails 为空，商品：" + details.getProductId());
                    }

                    list.add(info);
                }
                LogUtil.d(SdkTags.tag, "GoogleIab", "GooglePlay: query product details async success, size:" + productDetails.size());
                cacheProducts(list, productDetails);

                return;
            }
            logQueryFailure(billingResult, productDetails);
            PayLogHelper.logPayEvent("QueryInventory", "Query inventory failed:" + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());
        });
    }

    public void purchase(final Activity activity, final String waProductId, final String extInfo, final WACallback callback) {
        if (!isBillingConnected()) {
            connectBilling(activity, new WACallback() {
                public void handleSuccess(int code, String msg, WAResult object) {
                    LogUtil.w(SdkTags.tag, "GoogleIab", "pay init billing success");
                    purchase(activity, waProductId, extInfo, callback);
                }

                @Override
                public void onSuccess(int code, String msg, Object object) {
                    handleSuccess(code, msg, (WAResult) object);
                }

                @Override
                public void onCancel() {
                    LogUtil.w(SdkTags.tag, "GoogleIab", "pay init billing cancel");
                    if (callback != null) {
                        callback.onError(-502, "Google in-app billing unusable", null, null);
                    }
                    PayLogHelper.logPayEvent("Purchase", "Google billing service unusable");
                }

                @Override
                public void onError(int code, String msg, Object object, Throwable e) {
                    handleError(code, msg, (WAResult) object, e);
                }

                public void handleError(int code, String msg, WAResult object, Throwable e) {
                    LogUtil.w(SdkTags.tag, "GoogleIab", "pay init billing error:" + code + ".." + msg);
                    if (callback != null) {
                        callback.onError(-502, "Google in-app billing unusable", null, null);
                    }
                    PayLogHelper.logPayEvent("Purchase", "Google billing service unusable");
                }
            });
        } else if (channelProductIds == null || channelProductIds.isEmpty()) {
            if (callback != null) {
                callback.onError(400, "Internal error: Product cache is empty!", null, null);
            }
            PayLogHelper.logPayEvent("Purchase", "Internal error: Product cache is empty，it may be query product info failed from wing-sdk server");
            LogUtil.e(SdkTags.tag, "GoogleIab", "sdk product cache is empty!");
        } else {
            String channelProductId = (String) channelProductIds.get(waProductId);
            if (StringUtil.isEmpty(channelProductId)) {
                if (callback != null) {
                    callback.onError(400, "sku dose not exists", null, null);
                }
                PayLogHelper.logPayEvent("Purchase", "Product dose not exists: product id(" + waProductId + ") not found on WINGSDK web console");
                LogUtil.e(SdkTags.tag, "GoogleIab", "waProductI: " + waProductId + " not found channelProductId");
                return;
            }

            final ProductInfo productInfo = (ProductInfo) productCache.get(channelProductId);
            if (productInfo == null) {
                querySkuDetails(channelProductId, new WACallback() {
                    public void handleSuccess(int code, String msg, ProductInfo skuDetails) {
                        if (skuDetails == null) {
                            if (callback != null) {
                                callback.onError(400, "sku dose not exits", null, null);
                            }
                            PayLogHelper.logPayEvent("Purchase", "Product dose not exists: sku id(" + channelProductId + ") not found on Google web console");
                            return;
                        }
                        startPurchase(activity, waProductId, skuDetails, extInfo, callback);
                    }

                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        handleSuccess(code, msg, (ProductInfo) object);
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        PayLogHelper.logPayEvent("Purchase", "Payment canceled!");
                    }

                    @Override
                    public void onError(int code, String msg, Object object, Throwable e) {
                        handleError(code, msg, (ProductInfo) object, e);
                    }

                    public void handleError(int code, String msg, ProductInfo object, Throwable e) {
                        if (callback != null) {
                            callback.onError(code, msg, null, e);
                        }
                        PayLogHelper.logPayEvent("Purchase", "Product dose not exists: sku id(" + channelProductId + ") not found on Google web console");
                    }
                });
            } else {
                startPurchase(activity, waProductId, productInfo, extInfo, callback);
            }
        }
    }

    private Map buildChannelProducts() {
        Map map = new HashMap();
        if (payChannels.isEmpty() || productCache.isEmpty()) {
            return map;
        }

        synchronized (cacheLock) {
            for (WASdkPayChannel payChannel : (List<WASdkPayChannel>) payChannels) {
                String channelProductId = payChannel.getChannelProductId();
                ProductInfo productInfo = (ProductInfo) productCache.get(channelProductId);
                if (productInfo == null) {
                    continue;
                }
                String waProductId = payChannel.getWaProductId();
                WAChannelProduct channelProduct = new WAChannelProduct();
                channelProduct.setSku(waProductId);
                channelProduct.setChannel("GOOGLE");
                channelProduct.setPrice(productInfo.getPrice());
                channelProduct.setPriceCurrencyCode(productInfo.getPriceCurrencyCode());
                if (productInfo.getPriceAmountMicros() != 0L) {
                    channelProduct.setPriceAmount((double) productInfo.getPriceAmountMicros() / 1000000D);
                }
                map.put(waProductId, channelProduct);
            }
        }

        return map;
    }


    private void startPurchase(Activity activity, String skuId, ProductInfo product, String productInfo, WACallback wACallback) {
        String waProductId = skuId;
        ProductInfo product2 = product;
        String str = productInfo;
        WACallback callback = wACallback;
        if (orderDelayPending) {
            if (callback != null) {
                callback.onError(-509, "Operation too frequent", null, null);
            }
        } else {
            startOrderDelay();
            if (payComponent != null) {
                new SkuStatusChecker(product2, new PaymentCallback(this, activity, product, waProductId, str, callback)).run();
            } else if (callback != null) {
                callback.onError(400, "Dependence of WA channel,you need integrate WA channel first", null, null);
            }
        }
    }

    // Developer payload kept with the pending order and parsed back when the purchase completes.
    private String buildPayload(String waUserId, String serverId, ProductInfo productInfo) {
        String waProductN = productInfo.getTitle();
        if (StringUtil.isEmpty(waProductN)) {
            waProductN = productInfo.getProductId();
        } else {
            waProductN = waProductN.replaceAll("[^\u0001-\u0127]", "").replaceAll("^\\s+", "").replaceAll("\\s", "-");
            if (StringUtil.isEmpty(waProductN)) {
                waProductN = productInfo.getTitle();
            } else if (waProductN.length() > 20) {
                waProductN = waProductN.substring(0, 20);
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("'userId':'").append(waUserId).append("',");
        builder.append("'serverId':'").append(serverId).append("',");
        builder.append("'orderId':'").append(productInfo.getOrderId()).append("',");
        builder.append("'productId':'").append(productInfo.getProductId()).append("',");
        builder.append("'pN':'").append(waProductN).append("',");
        builder.append("'priceAmountMicros':").append(productInfo.getDefaultAmountMicro()).append(",");
        builder.append("'pC':'").append(productInfo.getDefaultCurrency()).append("',");
        builder.append("'vA':").append(productInfo.getVirtualCoinAmount()).append(",");
        builder.append("'vC':'").append(productInfo.getVirtualCurrency()).append("',");
        builder.append("'pA':").append(productInfo.getPriceAmountMicros());
        builder.append("}");
        return builder.toString();
    }

    private void reportPurchase(final String userId, final String serverId, final String orderId, final Purchase rawPurchase, final WAPurchaseResult result, final WACallback callback) {
        LogUtil.d(SdkTags.tag, "GoogleIab", "WAGoogleIab--Report pay result to wa server/" + rawPurchase);

        result.setPlatform("GOOGLE");
        GooglePayReporter.getInstance().reportPurchase(userId, serverId, orderId, rawPurchase, result, true, new WACallback() {
            public void handleSuccess(int code, String msg, WAPayReportResult object) {
                if (1 == object.getOrderStatus()) {
                    if (callback != null) {
                        callback.onSuccess(200, "Purchase success: " + object.getMessage(), result);
                    }
                } else if (4 == object.getOrderStatus()) {
                    if (callback != null) {
                        result.setCode(-508);
                        callback.onError(-508, "Report order error: " + object.getMessage(), result, null);
                    }
                } else if (3 == object.getOrderStatus()) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                } else if (callback != null) {
                    result.setCode(400);
                    callback.onError(400, "Purchase failed: " + object.getMessage(), result, null);
                }
            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                handleSuccess(code, msg, (WAPayReportResult) object);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int code, String msg, Object object, Throwable e) {
                handleError(code, msg, (WAPayReportResult) object, e);
            }

            public void handleError(int code, String msg, WAPayReportResult object, Throwable e) {
                if (200 == result.getCode()) {
                    if (callback != null) {
                        result.setCode(-507);
                        callback.onSuccess(-507, "Purchase success: " + (object != null ? object.getMessage() : msg), result);
                    }
                } else if (callback != null) {
                    result.setCode(code);
                    callback.onError(400, "Purchase failed: " + (object != null ? object.getMessage() : msg), result, null);
                }
            }
        });
    }

    private void cacheProducts(List productInfos, List productDetailsList) {
        if (productInfos == null || productInfos.isEmpty() || productDetailsList == null || productDetailsList.isEmpty()) {
            return;
        }

        synchronized (productCache) {
            productCache.clear();
            for (Object object : productInfos) {
                ProductInfo productInfo = (ProductInfo) object;
                productCache.put(productInfo.getProductId(), productInfo);
            }
        }

        synchronized (productDetailsCache) {
            productDetailsCache.clear();
            for (Object object : productDetailsList) {
                ProductDetails productDetails = (ProductDetails) object;
                productDetailsCache.put(productDetails.getProductId(), productDetails);
            }
        }

        productsLoaded = true;
    }

    public boolean setPayChannels(List payChannels) {
        if (payChannels != null && !payChannels.isEmpty()) {
            synchronized (cacheLock) {
                this.payChannels.clear();
                this.payChannels.addAll(payChannels);
            }

            List skus = new ArrayList();
            channelProductIds.clear();
            for (Object object : payChannels) {
                WASdkPayChannel payChannel = (WASdkPayChannel) object;
                String channelProductId = payChannel.getChannelProductId();
                channelProductIds.put(payChannel.getWaProductId(), channelProductId);
                if (!skus.contains(channelProductId)) {
                    skus.add(channelProductId);
                }
            }

            queryProductDetails(skus);
            return true;
        }

        return false;
    }

    private void querySkuDetails(String skuId, final WACallback wACallback) {
        if (StringUtil.isEmpty(skuId)) {
            if (wACallback != null) {
                wACallback.onError(400, "Sku is empty", null, null);
            }
        } else if (billingClient != null) {
            LogUtil.d(SdkTags.tag, "GoogleIab", "start query product details async: " + skuId);

            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(products)
                            .build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsResult) -> {
                List productDetails = productDetailsResult.getProductDetailsList();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && productDetails != null
                        && !productDetails.isEmpty()) {
                    ProductInfo info = new ProductInfo();
                    ProductDetails details = (ProductDetails) productDetails.get(0);
                    info.setProductId(details.getProductId());
                    info.setProductType(details.getProductType());
                    info.setTitle(details.getTitle());
                    info.setDescription(details.getDescription());

                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                    if (offerDetails != null) {
                        info.setPrice(offerDetails.getFormattedPrice());
                        info.setPriceAmountMicros(offerDetails.getPriceAmountMicros());
                        info.setPriceCurrencyCode(offerDetails.getPriceCurrencyCode());
                    } else {
                        LogUtil.e(SdkTags.tag, "GoogleIab", "OneTimePurchaseOfferDetails 为空，商品：" + details.getProductId());
                    }

                    synchronized (productCache) {
                        productCache.put(info.getProductId(), info);
                    }

                    synchronized (productDetailsCache) {
                        productDetailsCache.put(info.getProductId(), details);
                    }

                    if (wACallback != null) {
                        wACallback.onSuccess(200, "Query Sku success", info);
                    }
                    return;
                }

                logQueryFailure(billingResult, productDetails);

                if (wACallback != null) {
                    String debugMessage = billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")";
                    wACallback.onError(400, "query google product failed：" + (billingResult.getResponseCode() == -2 ? "Please update your Play Store to the latest version." : debugMessage), null, null);
                }
            });

        } else if (wACallback != null) {
            wACallback.onError(400, "Google BillingClient not setup", null, null);
        }
    }

    private void logQueryFailure(BillingResult billingResult, List detailsList) {
        try {
            String msg;
            if (billingResult == null) {
                msg = "Google Billing queryProductDetailsAsync Failure! billingResult is Null";
            } else {
                msg = "Google Billing queryProductDetailsAsync Failure! ResponseCode:" + billingResult.getResponseCode() + " DebugMsg:" + billingResult.getDebugMessage();
            }
            if (detailsList == null) {
                msg += " detailsList is Null";
            } else {
                msg += " Size:" + detailsList.size();
            }
            LogUtil.w(SdkTags.tag, "GoogleIab", msg);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(SdkTags.tag, "GoogleIab", e.getMessage());
        }
    }

    // Retries every 500 ms until the product cache is ready or the retry limit is passed.
    public void fetchProducts(final WACallback callback) {
        if (callback == null) {
            return;
        } else {
            Map products = buildChannelProducts();
            if (productsLoaded && !products.isEmpty()) {
                LogUtil.d(SdkTags.tag, "GoogleIab", "get google product success!");
                callback.onSuccess(200, "success", products);
                retryCount = 0;
                return;
            }

            final Handler fetchHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            retryCount++;
                            fetchProducts(callback);
                            return;
                        case -1:
                            retryCount = 0;
                            productsLoaded = false;
                            LogUtil.d(SdkTags.tag, "GoogleIab", "Get Google Product Fail!");
                            callback.onSuccess(200, "not find google product info", new HashMap());
                            return;
                        default:
                            retryCount = 0;
                            productsLoaded = false;
                            LogUtil.d(SdkTags.tag, "GoogleIab", "get google product fail default!");
                            callback.onError(404, "not find product info", null, null);
                            return;
                    }
                }
            };

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (retryCount > 10) {
                        fetchHandler.sendEmptyMessage(-1);
                        timer.cancel();
                        return;
                    }
                    fetchHandler.sendEmptyMessage(1);
                    timer.cancel();
                }
            }, 500L);
        }
    }

    public boolean onActivityResult(final int resultCode, final int requestCode, final Intent intent) {
        return true;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    class ConnectionListener implements BillingClientStateListener {
        private WACallback setupCallback;

        private long retryDelay = 1000L;
        // Reconnects with a doubling delay, capped at ten minutes.
        private final Handler retryHandler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 100) {
                retryDelay = Math.min(2 * retryDelay, 10 * 60 * 1000L);
                LogUtil.w(SdkTags.tag, "GoogleIab",
                        "Billing 开始重连，下一次尝试间隔：" + retryDelay);
                if (billingClient != null) {
                    billingClient.startConnection(ConnectionListener.this);
                }
            }

            return false;
        });

        public ConnectionListener(WACallback wACallback) {
            this.setupCallback = wACallback;
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            LogUtil.d(SdkTags.tag, "GoogleIab", "Billing 连接完成：" + billingClient.getConnectionState() + "  [2-" + "已连接]");
            int code;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (isProductDetailsSupported()) {
                    if (setupCallback != null) {
                        setupCallback.onSuccess(200, "Google billing initialized success", null);
                    }
                    PayLogHelper.logPayEvent("Initialize", "Google billing initialized success");
                } else {
                    if (setupCallback != null) {
                        setupCallback.onError(400, "Google Billing not support ProductDetails API,please update Play Store.", null, null);
                    }
                    PayLogHelper.logPayEvent("Initialize", "Google Billing not support ProductDetails API");
                }
            } else {
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        code = -100;
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        code = -502;
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        code = -503;
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        code = -504;
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        code = -505;
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        code = -506;
                        break;
                    default:
                        code = 400;
                        break;
                }
                LogUtil.w(SdkTags.tag, "GoogleIab", "Billing 连接失败：" + billingResult.getResponseCode() + "...." + billingResult.getDebugMessage());
                PayLogHelper.logPayEvent("Initialize", "BillingClient initialize failed: " + billingResult.getDebugMessage());
                if (setupCallback != null) {
                    setupCallback.onError(code, billingResult.getDebugMessage(), null, null);
                }
            }
            setupCallback = null;
        }

        @Override
        public void onBillingServiceDisconnected() {
            PayLogHelper.logPayEvent("Initialize", "Google billing service disconnected.");

            LogUtil.w(SdkTags.tag, "GoogleIab",
                    "Billing 连接断开 state：" + (billingClient != null ? billingClient.getConnectionState() : null)
                            + " [" + "0-断开,1-连接中,2-连接,3-关闭]，延迟重连：" + retryDelay);

            retryHandler.removeMessages(100);
            retryHandler.sendEmptyMessageDelayed(100, retryDelay);
        }
    }

    private class OrderDelayHandler extends Handler {

        public OrderDelayHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 256) {
                clearOrderDelay();
            }
            super.handleMessage(msg);
        }
    }

    private final class PurchaseListener implements PurchasesUpdatedListener {
        private String developerPayload;
        private WACallback orderCallback;
        private ProductInfo pendingProduct;
        private String orderSku;
        private String extInfo;


        private PurchaseListener() {
        }

        void setPendingOrder(String iapId, ProductInfo skuDetails, String mmDeveloperPayload, String extInfo, WACallback callback) {
            this.orderSku = iapId;
            this.pendingProduct = skuDetails;
            this.developerPayload = mmDeveloperPayload;
            this.extInfo = extInfo;
            this.orderCallback = callback;
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            Purchase purchase = null;
            boolean isPending = false;
            WAPurchaseResult result = new WAPurchaseResult();
            result.setExtInfo(extInfo);

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                Purchase purchaseValue = list.get(0);
                purchase = purchaseValue;
                switch (purchaseValue.getPurchaseState()) {
                    case Purchase.PurchaseState.UNSPECIFIED_STATE:
                        result.setCode(-510);
                        result.setMessage("Pay failed: PurchaseState.UNSPECIFIED_STATE");
                        LogUtil.d(SdkTags.tag, "GoogleIab", "谷歌支付回调，ok-未注册 PurchaseState.UNSPECIFIED_STATE");
                        PayLogHelper.logPayEvent("Purchase result", "Pay error:PurchaseState.UNSPECIFIED_STATE");
                        if (this.orderCallback != null) {
                            this.orderCallback.onError(-506, "item not owned", result, null);
                            break;
                        }
                        break;
                    case Purchase.PurchaseState.PURCHASED:
                        result.setCode(200);
                        result.setMessage("Pay success.");
                        LogUtil.d(SdkTags.tag, "GoogleIab", "谷歌支付回调，ok-支付完成:" + purchaseValue);
                        PayLogHelper.logPayEvent("Purchase result", "Pay success: " + purchaseValue);
                        break;
                    case Purchase.PurchaseState.PENDING:
                        LogUtil.d(SdkTags.tag, "GoogleIab", "谷歌支付回调，ok-支付中 PurchaseState.PENDING");
                        isPending = true;
                        break;
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list == null) {
                LogUtil.d(SdkTags.tag, "GoogleIab", "谷歌支付回调，兑换码");
            } else if (1 == billingResult.getResponseCode()) {
                result.setCode(-100);
                result.setMessage("Pay canceled.");
                LogUtil.d(SdkTags.tag, "GoogleIab", "谷歌支付回调，用户取消");
                PayLogHelper.logPayEvent("Purchase result", "Pay user canceled!");
            } else if (3 == billingResult.getResponseCode()) {
                result.setCode(-305);
                result.setMessage("Pay error, google billing service unavailable");
                LogUtil.d(SdkTags.tag, "GoogleIab", "谷歌支付回调，支付服务不可用");
                PayLogHelper.logPayEvent("Purchase result", "Pay error: Google billing service unavailable!");
                if (this.orderCallback != null) {
                    this.orderCallback.onError(-305, "Pay error, google billing service unavailable", result, null);
                }
            } else {
                String debugMessage;
                int responseCode;
                if (7 == billingResult.getResponseCode()) {
                    result.setCode(400);
                    result.setMessage("Pay failed: item already owned");
                    LogUtil.d(SdkTags.tag, "GoogleIab", "谷歌支付回调，已拥有该商品-未消耗");
                    PayLogHelper.logPayEvent("Purchase result", "Pay error: You have owned this sku!");
                    if (this.orderCallback != null) {
                        this.orderCallback.onError(-505, "item already owned", result, null);
                    }
                } else if (8 == billingResult.getResponseCode()) {
                    result.setCode(-506);
                    result.setMessage("Pay failed: item not owned");
                    LogUtil.d(SdkTags.tag, "GoogleIab", "谷歌支付回调，错误-未拥有该商品");
                    PayLogHelper.logPayEvent("Purchase result", "Pay error: You have not owned this sku!");
                    if (this.orderCallback != null) {
                        this.orderCallback.onError(-506, "item not owned", result, null);
                    }
                } else {
                    debugMessage = billingResult.getDebugMessage();
                    responseCode = billingResult.getResponseCode();
                    result.setCode(400);
                    result.setMessage("Pay failed:" + responseCode + " - " + debugMessage);
                    LogUtil.d(SdkTags.tag, "GoogleIab", "谷歌支付回调，其他错误：" + responseCode + " - " + debugMessage);
                    PayLogHelper.logPayEvent("Purchase result", "Pay error: " + debugMessage);
                    if (this.orderCallback != null) {
                        this.orderCallback.onError(400, "Pay error:" + debugMessage, result, null);
                    }
                }
            }

            result.setBillingPurchaseState(-8888);
            result.setBillingResponseCode(-8888);
            result.setBillingDebugMessage("");
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                int purchaseStateValue;
                if (purchase != null) {
                    purchaseStateValue = purchase.getPurchaseState();
                } else {
                    purchaseStateValue = -88;
                }
                result.setBillingPurchaseState(purchaseStateValue);
            } else if (billingResult.getResponseCode() != 1) {
                result.setBillingResponseCode(billingResult.getResponseCode());
                result.setBillingDebugMessage(billingResult.getDebugMessage());
            }

            if (isPending) {
                resetPendingOrder("isPending is true , 支付中");
                return;
            } else if (this.developerPayload == null && 200 == result.getCode()) {
                GooglePayReporter.getInstance().recoverLastOrder(purchase, GoogleIab.this.billingClient);
                resetPendingOrder("mmDeveloperPayload is null and Result code is success");
                return;
            } else {
                String mmDeveloperPayload = this.developerPayload;
                if (purchase != null) {
                    result.setSku(purchase.getProducts().get(0));
                    result.setWAProductId(this.orderSku);
                    result.setPlatformOrderId(purchase.getOrderId());
                }
                if (this.pendingProduct != null) {
                    result.setPriceAmountMicros(this.pendingProduct.getPriceAmountMicros());
                    result.setPriceCurrencyCode(this.pendingProduct.getPriceCurrencyCode());
                    result.setDefaultAmountMicro(this.pendingProduct.getDefaultAmountMicro());
                    result.setDefaultCurrency(this.pendingProduct.getDefaultCurrency());
                }
                if (mmDeveloperPayload == null && purchase == null) {
                    LogUtil.d(SdkTags.tag, "GoogleIab", "兑换码拦截");
                    resetPendingOrder("developerPayload and purchase is null , 兑换码拦截");
                    return;
                }

                try {
                    String ggId;
                    if (mmDeveloperPayload == null) {
                        LogUtil.e(SdkTags.tag, "GoogleIab", "GoogleIab Error:: developerPayload is NULL");
                        resetPendingOrder("developerPayload is null , 缺少支付信息");
                        return;
                    }
                    JSONObject payloadJson = new JSONObject(mmDeveloperPayload);
                    String waUserId = payloadJson.optString("userId");
                    String serverId = payloadJson.optString("serverId");
                    String orderId = payloadJson.optString("orderId");
                    long virtualCoinAmount = payloadJson.optLong("vA");
                    String virtualCurrency = payloadJson.optString("vC");

                    result.setVirtualCoinAmount(virtualCoinAmount);
                    result.setVirtualCurrency(virtualCurrency);
                    result.setOrderId(orderId);

                    // The order id sent as obfuscated profile id must match the payload's order.
                    if (purchase != null && purchase.getAccountIdentifiers() != null) {
                        ggId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                        if (!TextUtils.isEmpty(ggId) && !ggId.equals(orderId)) {
                            LogUtil.e("WASDK_BASE_5.7.0", "onPurchasesUpdated: OrderId is not match, will not report. ggId:" + ggId + ", orderId:" + orderId);
                            return;
                        }
                    }
                    reportPurchase(waUserId, serverId, orderId, purchase, result, this.orderCallback);
                } catch (JSONException e) {
                    LogUtil.e(SdkTags.tag, "GoogleIab", "WAGoogleIab---Parse purchase result error:" + LogUtil.getStackTrace(e));
                    if (this.orderCallback != null) {
                        this.orderCallback.onError(400, "Parse payload json error: JSONException --" + e.getMessage(), result, e);
                    }

                } finally {
                    resetPendingOrder("finally");
                }
            }
        }

        private void resetPendingOrder(String reason) {
            LogUtil.d(SdkTags.tag, "GoogleIab", "PurchasesUpdatedListener 重置订单对象:" + reason);
            this.orderSku = null;
            this.pendingProduct = null;
            this.developerPayload = null;
            this.extInfo = null;
            this.orderCallback = null;
        }
    }

    // Checks whether the sku is already owned and unconsumed; if so, reports that purchase before failing.
    private class SkuStatusChecker implements Runnable {
        private WACallback checkCallback;
        private ProductInfo sku;


        public SkuStatusChecker(ProductInfo sku, WACallback callback) {
            this.sku = sku;
            this.checkCallback = callback;
        }

        @Override
        public void run() {
            final WAPurchaseResult result = new WAPurchaseResult();
            result.setPlatform("GOOGLE");
            result.setCode(200);
            result.setMessage("Sku status ok!");
            try {
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

                billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchasesList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List list = new ArrayList();
                        Map detailsMap = new HashMap();
                        for (Purchase purchase : purchasesList) {
                            list.add(purchase.getProducts().get(0));
                            detailsMap.put(purchase.getProducts().get(0), purchase);
                        }
                        if (!list.contains(this.sku.getProductId())) {
                            notifyResult(result);
                            return;
                        }
                        result.setCode(-505);
                        result.setMessage("You have owned this sku and unconsumed, please try again later");
                        PayLogHelper.logPayEvent("Purchase", "Product can not buy now: You have owned this sku id(" + this.sku.getProductId() + ")");

                        WAPayReportBean waPayReportBean = null;
                        Iterator<WAPayReportBean> iterator = GoogleIab.this.payComponent.getPayReporterMemoryCache().values().iterator();
                        while (iterator.hasNext()) {
                            WAPayReportBean bean = iterator.next();
                            String platformOrderId = bean.getPlatformOrderId();
                            int orderStatus = bean.getOrderStatus();
                            Purchase purchase = (Purchase) detailsMap.get(this.sku.getProductId());
                            if ("GOOGLE".equals(bean.getPlatform()) && orderStatus == 1 && purchase.getOrderId().equals(platformOrderId)) {
                                waPayReportBean = bean;
                                break;
                            }
                        }
                        if (waPayReportBean == null) {
                            OrderBuilder orderBuilder = new OrderBuilder();
                            Purchase purchase = (Purchase) detailsMap.get(this.sku.getProductId());
                            OrderResult orderResult = orderBuilder.getLastOrder(purchase);
                            if (orderResult.getCode() == 200) {
                                WAPayReportBean reportBean = new WAPayReportBean("GOOGLE", WASdkProperties.getInstance().getUserId(),
                                        orderResult.getServerId(), orderResult.getOrderId(), orderResult.getDefaultAmountMicro().longValue(), this.sku.getPriceAmountMicros(),
                                        orderResult.getVirtualCoinAmount().longValue(), orderResult.getVirtualCurrency(), 1);
                                reportBean.setPlatformOrderId(purchase.getOrderId());
                                reportBean.setPlatformPayToken(purchase.getPurchaseToken());
                                reportBean.setGameUserId(WASdkProperties.getInstance().getGameUserId());
                                reportBean.putExtra("extra_google_purchase", purchase);
                                reportBean.setProductName(orderResult.getProductName());
                                reportBean.setDefaultCurrency(orderResult.getDefaultCurrency());

                                try {
                                    JSONObject verifyJson = new JSONObject();
                                    verifyJson.putOpt("purchaseData", purchase.getOriginalJson());
                                    verifyJson.putOpt("dataSignature", purchase.getSignature());
                                    verifyJson.putOpt("googleAbnormal", "1");
                                    reportBean.putExtra("extVerifyInfo", verifyJson.toString());
                                    waPayReportBean = reportBean;
                                } catch (JSONException e) {
                                    LogUtil.e(SdkTags.tag, "GoogleIab", "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(e));
                                }
                            } else if (orderResult.getCode() == 4074) {
                                String paramString = WASdkProperties.getInstance().getServerId();
                                WAPayReportBean reportBean = new WAPayReportBean("GOOGLE",
                                        WASdkProperties.getInstance().getUserId(),
                                        paramString, "", 0L, this.sku.getPriceAmountMicros(), 0L, "", 1);
                                reportBean.setPlatformOrderId(purchase.getOrderId());
                                reportBean.setPlatformPayToken(purchase.getPurchaseToken());
                                reportBean.setGameUserId(WASdkProperties.getInstance().getGameUserId());
                                reportBean.putExtra("extra_google_purchase", purchase);
                                reportBean.setProductName(orderResult.getProductName());
                                reportBean.setDefaultCurrency(orderResult.getDefaultCurrency());
                                reportBean.setChannelProductId(purchase.getProducts().get(0));

                                try {
                                    JSONObject verifyJson = new JSONObject();
                                    verifyJson.putOpt("purchaseData", purchase.getOriginalJson());
                                    verifyJson.putOpt("dataSignature", purchase.getSignature());
                                    reportBean.putExtra("extVerifyInfo", verifyJson.toString());
                                    waPayReportBean = reportBean;
                                } catch (JSONException e) {
                                    LogUtil.e(SdkTags.tag, "GoogleIab", "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(e));
                                }

                                LogUtil.i(SdkTags.tag, "最后一笔订单为空，开始兑换码流程..." + reportBean);
                            } else {
                                LogUtil.e(SdkTags.tag, "GoogleIab", "WAGoogleIab--Get Last order error ：" + orderResult.getMessage());
                            }
                        }
                        if (waPayReportBean != null) {

                            Purchase purchase = (Purchase) detailsMap.get(this.sku.getProductId());
                            switch (purchase.getPurchaseState()) {
                                case Purchase.PurchaseState.PURCHASED:
                                    waPayReportBean.setOrderStatus(1);
                                    break;
                                default:
                                    purchase.getPurchaseState();
                            }
                            GooglePayReporter.getInstance().reportToPay(waPayReportBean, false, null);
                            list.remove(this.sku.getProductId());
                            notifyResult(result);
                            return;
                        }
                        LogUtil.e(SdkTags.tag, "GoogleIab", "掉单！WAGoogleIab--Get WAPayReportBean fail,waPayReportBean is null");
                        notifyResult(result);
                        return;
                    }

                    notifyResult(result);
                });
            } catch (Exception e) {
                result.setCode(400);
                result.setMessage("Query inventory error");
                LogUtil.e(SdkTags.tag, "GoogleIab", "WAGoogleIab--Query inventory error: " + LogUtil.getStackTrace(e));
                notifyResult(result);
            }
        }

        private void notifyResult(final WAPurchaseResult result) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (checkCallback != null) {
                    switch (result.getCode()) {
                        case 200:
                            checkCallback.onSuccess(result.getCode(), result.getMessage(), result);
                            return;
                        case -100:
                            checkCallback.onCancel();
                            return;
                        default:
                            checkCallback.onError(result.getCode(), result.getMessage(), result, null);
                            break;
                    }
                }
            });
        }
    }

}
