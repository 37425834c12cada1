/*
 * Implements the payment component by handing each call to a singleton. WAPayReporter handles
 * purchase reports and observers, PaymentManager handles products, payment and orders,
 * PurchaseLogger handles payment logs, and PaymentReportManager handles delayed reports.
 * initialize has to run first because it sets up these singletons, and reportPurchaseResult throws
 * IllegalStateException if WAPayReporter was never initialized.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.PayFormDialog;
import com.wa.sdk.wa.PaymentManager;
import com.wa.sdk.wa.PaymentReportManager;
import com.wa.sdk.wa.PurchaseLogger;
import com.wa.sdk.wa.common.utils.GuideImagesHelper;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import java.util.Map;

/**
 * The Class WASdkPay.
 */
public class WASdkPay extends WAIPay {

	@Override
	public void initialize(Context context, WACallback<WAResult> callback) {
		// Sets up the logger, then the reporter, then the report manager; the callback reports
		// success unconditionally after these calls and before the inventory query starts.
		PurchaseLogger.getInstance().init(context);
		WAPayReporter.getInstance().initialize(context);
		PaymentReportManager.getInstance().init(context);
		if(null != callback) {
		    callback.onSuccess(200, "WASdkPay initialize success!", new WAResult<>(200, "WASdkPay initialize success!"));
        }

        // 初始化获取商品信息
        queryInventory(null);

		// 配置了支付窗口广告时拉取引导图片
        if(!TextUtils.isEmpty(WASdkOnlineParameter.getInstance().getClientParameter().getPaymentWindowAdPaymentRef())) {
            // Guide images are fetched only when the online client parameters hold a payment
            // window ad reference; 3 and the preference key are passed as they stand.
            GuideImagesHelper.fetchGuideImages(3,
                    "sp_key_pay_channel_ad_images");
        }
	}

	@Override
	public void queryInventory(WACallback<WASkuResult> callback) {
		// A null callback, as passed from initialize, just starts the product query with no result
		// delivered.
		PaymentManager.getInstance().queryProducts(callback);
	}

	@Override
	public void onDestroy() {
		//关闭未关闭的支付弹窗
        PayFormDialog dialog = PayFormDialog.instance;
        // dismissLoading runs on the captured instance, then the static is read again for the
        // showing check, and clearing it to null keeps later calls from reaching the dismissed
        // dialog.
        if (dialog != null) {
            dialog.dismissLoading();
            Dialog current = PayFormDialog.instance;
            if (current != null && current.isShowing()) {
                PayFormDialog.instance.dismiss();
            }
            PayFormDialog.instance = null;
        }
	}

	/**
	 *
	 * @param activity
	 *            Activity Context
	 * @param productId
	 *            Purchase product's ID
	 * @param productStub
	 * 			  Game extension parameters when purchased
	 * @param callback
	 *            to get onSuccess or onError(such as cancel pay)
	 */

	@Override
	public void pay(Activity activity, final String productId, final String productStub,
	                WACallback<WAPurchaseResult> callback) {
        LogUtil.i(Constants.TAG, "Call pay product: " + productId + ", ext:" + productStub);
         // Logs the product and extension data before delegating, with the fourth startPay
         // argument fixed to false.
         PaymentManager.getInstance().startPay(activity, productId, productStub, false, callback);
	}

	@Override
	public void payLog(String productId, String amount, String currency) {
		PurchaseLogger.getInstance().log(productId, amount, currency);
	}


	@Override
	public void createOrder(String channel, String productId, long amountMicros, String currency, String extInfo, String sdkExtInfo, WACallback<WAPayOrderResult> callback) {
		PaymentManager.getInstance().payWithChannelProduct(channel, productId, amountMicros, currency, extInfo, sdkExtInfo, callback);
	}

	@Override
	public void reportPurchaseResult(WAPayReportBean reportBean, boolean bCreateOrderOnly, final WACallback<WAPayReportResult> callback) {
		// bCreateOrderOnly goes in as the reporter's retry flag. The reporter cancels any
		// scheduled retry for the order and then either runs a PayReportTask or, when there is no
		// network, caches the bean and calls onError with 400.
		WAPayReporter.getInstance().reportPurchase(reportBean, bCreateOrderOnly, callback);
	}

	@Override
	public void registerReportPurchaseObserver(WAPayReportObserver observer) {
		WAPayReporter.getInstance().registerReportObserver(observer);
	}

	@Override
	public void unregisterReportPurchaseObserver(WAPayReportObserver observer) {
		WAPayReporter.getInstance().unregisterReportObserver(observer);
	}

	@Override
	public boolean isPayServiceAvailable(Context context) {
		// 区分是否为wa渠道
		WAIPay payComponent =  (WAIPay)WAComponentFactory.createComponent("WINGA","PAY");
		// Availability depends only on whether the factory can create a "WINGA" "PAY" component;
		// the context argument is not used.
		return payComponent != null;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Always returns false, so no activity result is ever treated as handled here.
		return false;
	}

	@Override
	public void initializePayReporter(Context context) {
		// The reporter's initialize does nothing once it has already run, so calling this after
		// initialize has no further effect.
		WAPayReporter.getInstance().initialize(context);
	}

	@Override
	public Map<String, WAPayReportBean> getPayReporterMemoryCache() {
		// Returns the reporter's live map rather than a copy, so callers see later changes and
		// their own edits reach the cache.
		return WAPayReporter.getInstance().getPayReporterMemoryCache();
	}

	@Override
	public void queryReportOutsideOrderDelay() {
		PaymentReportManager.getInstance().scheduleDelayedReport();
	}


}
