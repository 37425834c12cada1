/*
 * Links Google Play Billing purchases to the SDK pay component, which reports them to the server,
 * and repairs purchases that Play still holds unconsumed. init must run first: it stores the
 * context, gets the pay component, registers a report observer that sends a ghw_payment tracking
 * event after a successful Google report, and registers a user observer. On first game entry that
 * observer queries unconsumed in-app purchases and either re-reports a matching cached bean or
 * rebuilds the order through recoverLastOrder. On a successful login it fetches the server's list
 * of finished products on a new thread and consumes those purchases through the server. The
 * singleton shares the pay component and a weak context reference across all these paths.
 */
package com.wa.sdk.google;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObserver;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayReporter {
	/**
	 * Volatile so that the double-checked locking in getInstance never publishes a half-built
	 * instance to another thread.
	 */
	private static volatile GooglePayReporter instance;

	private WAIPay payComponent;
	/**
	 * Weak, so the reporter does not keep a context alive; trackHandTransaction and
	 * trackPaymentEvent skip tracking when the reference has been cleared.
	 */
	private WeakReference<Context> contextRef;
	/**
	 * Set once by init and never reset; reportPurchase throws while it is false, and
	 * onFirstEnterGame only queries purchases when it is true.
	 */
	public boolean isInitialized = false;
	private WASharedPrefHelper sharedPrefs;

	private final WAUserObserver userObserver = new WAUserObserver() {
		@Override
		public void onFirstEnterGame() {
			// queryUnconsumedPurchases reads payComponent, which only init assigns, so the query
			// waits until init has run.
			if (GooglePayReporter.this.isInitialized) {
				GooglePayReporter.this.queryUnconsumedPurchases();
			}
		}

		@Override
		public void onLoginResult(int code, String message, WALoginResult result) {
			if (200 == code) {
				// consumeFinishedProducts makes a blocking HTTP post, so it runs on its own thread
				// rather than in the login callback's thread.
				new Thread(() -> {
					GooglePayReporter.this.consumeFinishedProducts();
				}).start();
			}
		}
	};

	/**
	 * Asks the server which products are finished for the current user and consumes the matching
	 * held purchases. The server's "time" value is saved per user under "hand_consume_config", and
	 * a batch is only handled when that value differs from the saved one. Example: saved 0, server
	 * returns 12345, so 12345 is saved and the products are consumed; a later login that returns
	 * 12345 again does nothing.
	 */
	private void consumeFinishedProducts() {
		// TreeMap keeps the post parameters sorted by key name.
		Map<String, Object> postParams = new TreeMap<>();
		String sdkVer = SdkInfo.VERSION;
		String gameOs = WASdkProperties.getInstance().getOS();
		String clientId = WASdkProperties.getInstance().getClientId();
		String appId = WASdkProperties.getInstance().getSdkAppId();
		String userId = WASdkProperties.getInstance().getUserId();
		String gamePlatform = "android";
		StringBuilder sb = new StringBuilder();
		// The signature is the MD5 of these values joined in this fixed order, so any change to
		// the order or to a value changes osign.
		sb.append(appId).append(WASdkProperties.getInstance().getSdkAppKey()).append(clientId).append(sdkVer).append(gamePlatform).append(gameOs).append(gamePlatform + "android").append(userId).append("GOOGLE");
		String sign = "";
		try {
			// If MD5 is unavailable, sign stays empty and the request is still sent.
			sign = WAUtil.getMD5Hex(sb.toString());
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(SdkTags.tag, "GooglePay Reporter", "手动消耗sign异常：" + LogUtil.getStackTrace(e));
		}
		postParams.put("sdkVer", sdkVer);
		postParams.put("sdkType", gamePlatform);
		postParams.put("os", gameOs);
		postParams.put("runPlatform", gamePlatform);
		postParams.put("gamePlatform", gamePlatform);
		postParams.put("clientId", clientId);
		postParams.put("appId", appId);
		postParams.put("userId", userId);
		postParams.put("platform", "GOOGLE");
		postParams.put("osign", sign);

		String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v1/pay/get_finish_products.do";
		try {
			Object responseBody;
			HttpResult httpResult = HttpRequest.httpPostRequest(SdkTags.tag, url, postParams);
			if (200 == httpResult.getResponseCode()) {

				responseBody = httpResult.getResponseData();
				// The response body is cast to String and parsed as JSON; a failed cast or parse
				// is caught by the outer catch.
				JSONObject object = new JSONObject((String) responseBody);
				int code = object.optInt("code");
				if (code == 200) {
					long timestamp = 0;
					if (object.has("time")) {
						timestamp = object.optLong("time");
					}

					// A missing "time" or a time of 0 means there is nothing to consume.
					if (timestamp != 0) {
						String key = "last_consume_time_" + userId;

						WASharedPrefHelper sharedPreferences = WASharedPrefHelper.newInstance(this.contextRef.get().getApplicationContext(), "hand_consume_config");
						long savedTimePoint = sharedPreferences.getLong(key, 0);
						if (savedTimePoint != timestamp) {
							// The timestamp is saved before the products are consumed, so a
							// failure during consumption does not retry the same batch on the next
							// login.
							sharedPreferences.saveLong(key, timestamp);

							JSONArray jsonArray = object.optJSONArray("productIds");
							if (jsonArray != null) {
								List<String> productList = new ArrayList<>();

								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										productList.add(jsonArray.getString(i));
									}
									LogUtil.i(SdkTags.tag, "开始手动消耗商品：" + productList);
									// Returns at once; consumeProducts works in the billing
									// client's callback.
									this.consumeProducts(productList);
								}
							}
						}
					}
				} else {
					LogUtil.e(SdkTags.tag, "GooglePay Reporter", "手动消耗请求错误:" + code);
				}
			} else {
				LogUtil.e(SdkTags.tag, "GooglePay Reporter", "手动消耗请求错误：" + httpResult.getResponseCode());
			}
		} catch (Exception ex) {
			LogUtil.e(SdkTags.tag, "GooglePay Reporter", "手动消耗过程发生异常：" + LogUtil.getStackTrace(ex));
		}
	}

	/**
	 * Fires tracking only for GOOGLE reports with status 1 that carry the Purchase put under
	 * "extra_google_purchase" by reportPurchase or recoverLastOrder; the first product id of that
	 * purchase becomes iapId.
	 */
	private final WAPayReportObserver payReportObserver = new WAPayReportObserver() {
		@Override
		protected void onReportSuccess(WAPayReportBean payReportBean) {
			if (payReportBean != null && "GOOGLE".equals(payReportBean.getPlatform())) {
				Purchase purchase = (Purchase) payReportBean.getExtra("extra_google_purchase");

				if (purchase != null && 1 == payReportBean.getOrderStatus()) {
					String productId = purchase.getProducts().get(0);
					GooglePayReporter.this.trackPaymentEvent(payReportBean, productId);
				}
			}
		}

		@Override
		protected void onReportError(WAPayReportBean payReportBean, boolean needRepairCoin) {
		}
	};

	/**
	 * Private; use getInstance.
	 */
	private GooglePayReporter() {
	}

	/**
	 * Lists in-app purchases that Play still holds and matches each one, by Google order id,
	 * against GOOGLE beans with status 1 in the pay component's memory cache. A match that also
	 * has an SDK order id is reported again in offline-sync mode; pending purchases are ignored;
	 * every other purchase goes to recoverLastOrder once a user can be found. Needs init to have
	 * set payComponent.
	 */
	public void queryUnconsumedPurchases() {
		BillingClient client = GoogleIab.getInstance().getBillingClient();
		if (client == null) {
			LogUtil.e(SdkTags.tag, "GooglePay Reporter", "query unconsumed purchases error, billing client is null.");
			return;
		}
		LogUtil.d(SdkTags.tag, "GooglePay Reporter", "start query unconsumed purchases ...");
		QueryPurchasesParams inappParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
		client.queryPurchasesAsync(inappParams, (billingResult, list) -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				LogUtil.d(SdkTags.tag, "GooglePay Reporter", "query unconsumed purchases success, unconsumed size: " + list.size());
				if (!list.isEmpty()) {
					// Index keyed by platform order id; if two cached beans share one id, the
					// later one in iteration order wins.
					Map<String, WAPayReportBean> localReportCache = new HashMap<>();
					Iterator<WAPayReportBean> iterator = payComponent.getPayReporterMemoryCache().values().iterator();
					while (iterator.hasNext()) {
						WAPayReportBean payReportBean = iterator.next();
						String orderId = payReportBean.getPlatformOrderId();
						int payStatus = payReportBean.getOrderStatus();

						if ("GOOGLE".equals(payReportBean.getPlatform())
								&& 1 == payStatus && !TextUtils.isEmpty(orderId)) {
							localReportCache.put(orderId, payReportBean);
						}
					}

					for (Purchase purchase : list) {
						String googleOrderId = purchase.getOrderId();
						WAPayReportBean localPayReportBean = localReportCache.get(googleOrderId);

						int purchaseState = purchase.getPurchaseState();
						// A pending purchase is not paid yet, so nothing is reported for it.
						if (purchaseState == Purchase.PurchaseState.PENDING) {
							LogUtil.w(SdkTags.tag, "忽略未消耗的Pending订单, OriginalJson：" + purchase.getOriginalJson());
							continue;
						}
						// A cached bean without an SDK order id counts as unmatched and goes on to
						// recovery.
						if (localPayReportBean != null && !TextUtils.isEmpty(localPayReportBean.getOrderId())) {
							GooglePayReporter.getInstance().reportToPay(localPayReportBean, true, null);
							continue;
						}

						AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
						String currentUserId = WASdkProperties.getInstance().getUserId();
						// skip marks purchases that carry no encrypted account id, which the log
						// treats as pre-registration or redemption-code orders; they fall back to
						// the logged-in user id.
						boolean skip = false;
						if (accountIdentifiers != null && !StringUtil.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
							// the purchase carries the encrypted user id it was made for
							String key = "YOUR_ACCOUNT_ID_KEY";
							// The decrypted id replaces the logged-in user id, so recovery uses
							// the buyer recorded in the purchase.
							currentUserId = AesCrypto.decrypt(key, accountIdentifiers.getObfuscatedAccountId());
						} else {
							skip = true;
						}

						// "-1" is treated the same as an empty id: no user is known, so the
						// purchase is left alone.
						if (TextUtils.isEmpty(currentUserId) || "-1".equals(currentUserId)) {
							LogUtil.w(SdkTags.tag, "缺少userId，跳过获取最近订单后续过程");
							continue;
						}
						// Purchases without an account id are recovered with the current game
						// info, so they are only handled when that info is valid.
						if (skip && !WASdkProperties.getInstance().isGameInfoValid()) {
							LogUtil.w(SdkTags.tag, "预注册(或兑换码)订单，缺少游戏角色信息，跳过获取最近订单后续过程");
							continue;
						}
						// Asynchronous; each purchase starts its own product-details query.
						this.recoverLastOrder(purchase, client);
					}
				}
			} else {
				LogUtil.e(SdkTags.tag, "未消耗查询失败: " + billingResult.getDebugMessage());
			}
		});
	}

	/**
	 * Lazily creates the single instance; the second null check inside the lock stops two threads
	 * from both creating one.
	 */
	public static GooglePayReporter getInstance() {
		if (instance == null) {
			synchronized (GooglePayReporter.class) {
				if (instance == null) {
					instance = new GooglePayReporter();
				}
			}
		}
		return instance;
	}

	/**
	 * Safe to call more than once: later calls only replace a cleared context reference. The first
	 * call stores the context, creates the pay component, initializes its reporter and registers
	 * the report observer, then sets isInitialized and registers the user observer. isInitialized
	 * becomes true even when no pay component is created; reportToPay then answers only through
	 * its callback.
	 */
	public void init(Context context) {
		if (this.sharedPrefs == null) {
			this.sharedPrefs = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
		}
		if (this.isInitialized) {
			if (this.contextRef == null || contextRef.get() == null) {
				this.contextRef = new WeakReference<>(context);
			}
			return;
		}

		this.contextRef = new WeakReference<>(context);
		this.payComponent = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
		if (payComponent != null) {
			payComponent.initializePayReporter(context);
			payComponent.registerReportPurchaseObserver(payReportObserver);
		}
		this.isInitialized = true;

		WAIUser userComp = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
		if (userComp != null) {
			userComp.registerUserObserver(userObserver);
		}
	}

	/**
	 * Sends a WINGA channel event for a purchase consumed through the server, with the user,
	 * server and first product id; nothing is sent once the context is gone.
	 */
	private void trackHandTransaction(Purchase purchase) {
		String userId = WASdkProperties.getInstance().getUserId();
		String serverId = WASdkProperties.getInstance().getServerId();
		String iapId = purchase.getProducts().get(0);
		Map<String, Object> defaultEventValues = new HashMap<>();
		defaultEventValues.put("userId", userId);
		defaultEventValues.put("serverId", serverId);
		defaultEventValues.put("iapId", iapId);
		Context context = contextRef.get();

		if (context != null) {
			WATrackProxy.trackEvent(context, new WAEvent.Builder()
					.setChannelEventName("WINGA", "iap_self_hand_transaction_event ")
					.setDefaultEventValues(defaultEventValues)
					.build());
		}
	}

	/**
	 * 上报支付结果
	 * @param userId 用户ID
	 * @param serverID 角色所在区服ID
	 * @param productId 商品ID
	 * @param googlePurchase 谷歌订单信息【可为空】
	 * @param googlePurResult 内部封装的购买结果信息
	 * @param isOfflineSynMode 是否为离线同步模式
	 * @param callback 回调【可为空】
	 */
	void reportPurchase(String userId, String serverID, String productId, Purchase googlePurchase,
						WAPurchaseResult googlePurResult, boolean isOfflineSynMode, WACallback callback) {
		// init must have run first.
		if (!this.isInitialized) {
			throw new IllegalStateException("Reporter uninitialized!");
		}

		// Converts the purchase result code into the report's order status.
		int purchaseStatus = WAPayReportResult.fromPayStatus(googlePurResult.getCode());
		WAPayReportBean payReportBean = new WAPayReportBean("GOOGLE", userId, serverID, productId,
				googlePurResult.getDefaultAmountMicro(), googlePurResult.getPriceAmountMicros(),
				googlePurResult.getVirtualCoinAmount(), googlePurResult.getVirtualCurrency(), purchaseStatus);
		payReportBean.setPlatformOrderId(googlePurResult.getPlatformOrderId());

		if (googlePurchase != null) {
			payReportBean.setPlatformPayToken(googlePurchase.getPurchaseToken());
		}

		try {
			JSONObject extVerifyInfoJson = new JSONObject();
			if (googlePurchase != null) {
				extVerifyInfoJson.putOpt("purchaseData", googlePurchase.getOriginalJson());
				extVerifyInfoJson.putOpt("dataSignature", googlePurchase.getSignature());
			}

			int clientPurchaseState = googlePurResult.getBillingPurchaseState();
			int billingResponseCode = googlePurResult.getBillingResponseCode();
			// -8888 marks a value that was not set; such fields are left out of extVerifyInfo.
			if (clientPurchaseState != -8888) {
				extVerifyInfoJson.putOpt("clientPurchaseState", clientPurchaseState);
			}
			if (billingResponseCode != -8888) {
				extVerifyInfoJson.putOpt("billingResponseCode", billingResponseCode);
				String billingDebugMessage = googlePurResult.getBillingDebugMessage();
				if (!TextUtils.isEmpty(billingDebugMessage)) {
					// Keeps at most 100 characters: a 250-character message is cut to its first
					// 100, and a 40-character message is sent whole.
					String subDebugMessage = billingDebugMessage.substring(0, Math.min(billingDebugMessage.length(), 100));
					extVerifyInfoJson.putOpt("billingDebugMessage", subDebugMessage);
				}
			}
			// The extra is only attached when some field was written; with no purchase and both
			// codes at -8888 the JSON stays empty and is dropped.
			if (extVerifyInfoJson.length() != 0) {
				payReportBean.putExtra("extVerifyInfo", extVerifyInfoJson.toString());
			}
		} catch (JSONException ex) {
			LogUtil.e(SdkTags.tag, "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(ex));
		}

		payReportBean.setDefaultCurrency(googlePurResult.getDefaultCurrency());
		payReportBean.setGameUserId(WASdkProperties.getInstance().getGameUserId());
		// May be null; the report observer only tracks the payment when this purchase is present.
		payReportBean.putExtra("extra_google_purchase", googlePurchase);
		this.reportToPay(payReportBean, isOfflineSynMode, callback);
	}

	/**
	 * Rebuilds and reports a purchase that has no local record. It first queries the product's
	 * details to learn its price, then fetches the last order on WAExecutor: code 200 builds the
	 * bean from the server's order, 4074 builds one for the current user and server with no SDK
	 * order id, and any other code is only logged. Both reports are posted to the main thread in
	 * offline-sync mode. Nothing happens when the query fails or returns no details.
	 */
	public void recoverLastOrder(Purchase purchase, BillingClient client) {
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
				.setProductId(purchase.getProducts().get(0))
				.setProductType(BillingClient.ProductType.INAPP).build();
		productList.add(product);

		client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(),
				(queryResult, productDetailsResult) -> {
					List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
					if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						if (productDetailsList != null && !productDetailsList.isEmpty()) {

							ProductDetails productDetails = productDetailsList.get(0);
							// 会有null的情况。
							ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
							// The price is 0 when the product has no one-time offer.
							long priceMicros = offerDetails != null ? offerDetails.getPriceAmountMicros() : 0;

							if (offerDetails == null) {
								LogUtil.e(SdkTags.tag, "OneTimePurchaseOfferDetails 为空，商品：" + productDetails.getProductId());
							}

							// fetchLastOrder is a synchronous call, so it runs on the executor
							// rather than in the billing callback.
							WAExecutor.getInstance().addExecTask(() -> {

								OrderBuilder builder = new OrderBuilder();
								OrderResult orderResult = builder.fetchLastOrder(purchase);
								if (orderResult.getCode() == 200) {
									String currentUserId = WASdkProperties.getInstance().getUserId();
									AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
									if (accountIdentifiers != null && !StringUtil.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
										String key = "YOUR_ACCOUNT_ID_KEY";
										// Same decryption as in queryUnconsumedPurchases, so the
										// rebuilt order is credited to the buyer and not to
										// whoever is logged in.
										currentUserId = AesCrypto.decrypt(key, accountIdentifiers.getObfuscatedAccountId());
									}

									WAPayReportBean payReportBean = new WAPayReportBean("GOOGLE",
											currentUserId, orderResult.getServerId(), orderResult.getOrderId(),
											orderResult.getDefaultAmountMicros(), priceMicros,
											orderResult.getVirtualCoinAmount(), orderResult.getVirtualCurrency(), 1);
									payReportBean.setPlatformOrderId(purchase.getOrderId());
									payReportBean.setPlatformPayToken(purchase.getPurchaseToken());
									payReportBean.setGameUserId(orderResult.getGameUserId());
									payReportBean.putExtra("extra_google_purchase", purchase);
									payReportBean.setProductName(orderResult.getProductName());
									payReportBean.setDefaultCurrency(orderResult.getDefaultCurrency());

									try {
										JSONObject extVerifyInfoJson = new JSONObject();
										extVerifyInfoJson.putOpt("purchaseData", purchase.getOriginalJson());
										extVerifyInfoJson.putOpt("dataSignature", purchase.getSignature());

										// Marks this report as one rebuilt from an unconsumed
										// purchase.
										extVerifyInfoJson.putOpt("googleAbnormal", "1");

										payReportBean.putExtra("extVerifyInfo", extVerifyInfoJson.toString());
									} catch (JSONException ex) {
										LogUtil.e(SdkTags.tag, "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(ex));
									}

									// The report is made on the main thread, and the status is set
									// to 1 again just before it is sent.
									Handler mainHandler = new Handler(Looper.getMainLooper());
									mainHandler.post(() -> {
										payReportBean.setOrderStatus(1);
										getInstance().reportToPay(payReportBean, true, null);
									});
								} else if (orderResult.getCode() == 4074) {
									String currentServerId = WASdkProperties.getInstance().getServerId();
									String currentUserId = WASdkProperties.getInstance().getUserId();
									String productId = purchase.getProducts().get(0);
									WAPayReportBean payReportBean = new WAPayReportBean("GOOGLE",
											currentUserId, currentServerId, "", 0, priceMicros,
											0, "", 1);

									payReportBean.setPlatformOrderId(purchase.getOrderId());
									payReportBean.setPlatformPayToken(purchase.getPurchaseToken());
									payReportBean.setGameUserId(WASdkProperties.getInstance().getGameUserId());
									payReportBean.putExtra("extra_google_purchase", purchase);
									payReportBean.setProductName(orderResult.getProductName());
									payReportBean.setDefaultCurrency(orderResult.getDefaultCurrency());

									payReportBean.setChannelProductId(productId);

									try {
										JSONObject extVerifyInfoJson = new JSONObject();
										extVerifyInfoJson.putOpt("purchaseData", purchase.getOriginalJson());
										extVerifyInfoJson.putOpt("dataSignature", purchase.getSignature());

										payReportBean.putExtra("extVerifyInfo", extVerifyInfoJson.toString());
									} catch (JSONException ex) {
										LogUtil.e(SdkTags.tag, "Google report purchase error: create extVerifyInfo error!\n" + LogUtil.getStackTrace(ex));
									}

									LogUtil.d(SdkTags.tag, "查询不到最近一笔订单，开始兑换码流程:" + payReportBean);
									Handler mainHandler = new Handler(Looper.getMainLooper());
									mainHandler.post(() -> {
										payReportBean.setOrderStatus(1);
										getInstance().reportToPay(payReportBean, true, null);
									});
								} else {
									LogUtil.e(SdkTags.tag, "GooglePay Reporter",
											"获取最后一笔订单异常：" + orderResult.getMessage());
								}
							});
						}
					}
				});
	}

	/**
	 * Without a pay component the report is dropped: a callback gets error 400, and a null
	 * callback means nothing is signalled.
	 */
	public void reportToPay(WAPayReportBean payReportBean, boolean isOfflineSynMode, WACallback callback) {
		if (this.payComponent == null) {
			if (callback != null) {
				String msg = "Dependence of WA Sdk,you need integrate WA Sdk first";
				callback.onError(400, msg, null, null);
			}
		} else {
			this.payComponent.reportPurchaseResult(payReportBean, isOfflineSynMode, callback);
		}
	}

	/**
	 * Sends ghw_payment to every channel except WINGA, valued at the default amount converted from
	 * micros by WAUtil.microsToDollar. Nothing is sent when the bean is null, when noPostEvent is
	 * 1, or when it has no SDK order id.
	 */
	private void trackPaymentEvent(WAPayReportBean payReportBean, String productId) {
		if (payReportBean == null) {
			return;
		}
		try {
			if (payReportBean.getNoPostEvent() == 1) {
				LogUtil.w(SdkTags.tag, "NoPostEvent为 1 不上报 ghw_payment");
				return;
			}
			if (TextUtils.isEmpty(payReportBean.getOrderId())) {
				LogUtil.w(SdkTags.tag, "orderId 为空不上报 ghw_payment");
				return;
			}

			String userId = payReportBean.getUserId();
			String serverId = payReportBean.getServerId();
			String orderId = payReportBean.getOrderId();
			String currencyType = payReportBean.getDefaultCurrency();
			float coinAmount = WAUtil.microsToDollar(payReportBean.getDefaultAmountMicros());
			long virtualCoinAmount = payReportBean.getVirtualCoinAmount();
			String virtualCurrency = payReportBean.getVirtualCurrency();
			String iapName = payReportBean.getProductName();

			Map<String, Object> defaultValues = new HashMap<>();
			defaultValues.put("userId", userId);
			defaultValues.put("serverId", serverId);
			defaultValues.put("transactionId", orderId);
			defaultValues.put("paymentType", "GOOGLE");
			defaultValues.put("currencyType", currencyType);
			defaultValues.put("currencyAmount", coinAmount);
			defaultValues.put("virtualCoinAmount", virtualCoinAmount);
			defaultValues.put("virtualCurrency", virtualCurrency);
			defaultValues.put("iapId", productId);
			defaultValues.put("iapName", iapName);
			// Each reported purchase counts as one unit.
			defaultValues.put("iapAmount", 1);
			defaultValues.put("level", WASdkProperties.getInstance().getLevel());

			Context context = contextRef.get();
			if (context != null) {
				WATrackProxy.trackEvent(context, new WAEvent.Builder()
						.setDefaultEventName("ghw_payment")
						.setDefaultValue(coinAmount)
						.setDefaultEventValues(defaultValues)
						.disableChannel("WINGA")
						.build());
			}
		} catch (Exception ex) {
			LogUtil.e(SdkTags.tag, "GooglePay Reporter", "支付完成事件采集异常：" + LogUtil.getStackTrace(ex));
		}
	}

	/**
	 * Queries the purchases Play still holds and, for each one whose first product id is in
	 * productList, asks the server to consume it and tracks the event. A null or empty list does
	 * nothing.
	 */
	private void consumeProducts(List<String> productList) {
		if (productList != null && productList.size() != 0) {
			QueryPurchasesParams inappParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

			BillingClient client = GoogleIab.getInstance().getBillingClient();
			client.queryPurchasesAsync(inappParams, (billingResult, list) -> {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
					for (Purchase purchase : list) {
						// Only the first product of each purchase is compared.
						if (productList.contains(purchase.getProducts().get(0))) {
							this.manualConsume(purchase);
							this.trackHandTransaction(purchase);
						}
					}
				}
			});
		}
	}

	/**
	 * Asks the server to consume the purchase, keyed by user, channel, first product id and
	 * purchase token. LinkedHashMap keeps the parameters in insertion order when
	 * HttpTask.getRequestParams builds the request.
	 */
	private void manualConsume(Purchase purchase) {
		WASdkProperties sdkProperties = WASdkProperties.getInstance();
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("userId", sdkProperties.getUserId());
		params.put("channel", "GOOGLE");
		params.put("channelProductId", purchase.getProducts().get(0));
		params.put("trxToken", purchase.getPurchaseToken());

		// Both results are only logged; a failed consume is not retried here.
		HttpTask task = new HttpTask("/v1/pay/consume_product.do", HttpTask.getRequestParams(params, 3), new WACallback() {
			@Override public void onCancel() {
			}

			@Override public void onSuccess(int i, String s, Object o) {
				this.onConsumeSuccess(i, s, (WAResult) o);
			}

			@Override public void onError(int i, String s, Object o, Throwable throwable) {
				this.onConsumeError(i, s, (WAResult) o, throwable);
			}

			public void onConsumeSuccess(int code, String message, WAResult data) {
				LogUtil.d(SdkTags.tag, "GooglePay Reporter", "manual consume success: " + data);
			}

			public void onConsumeError(int code, String message, WAResult data, Throwable throwable) {
				LogUtil.e(SdkTags.tag, "GooglePay Reporter", "consume product error:" + code + ", " + message);
			}
		});
		task.execute();
	}
}
