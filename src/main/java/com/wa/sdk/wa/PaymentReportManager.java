/*
 * Keeps cached payment report records for non-native payments and starts order-list queries for
 * them. init must run first, because it loads the persisted records into a map keyed by order id
 * and creates the preference helpers the other methods read. reportPendingOrders starts a query
 * only while the server recharge-center switch or the local report flag is on. Once a query has
 * started, later calls instead schedule a delayed report through the handler using message 256.
 */
package com.wa.sdk.wa;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 第三方支付订单查询上报管理器
 */
public final class PaymentReportManager {

    public static PaymentReportManager instance;

    public final HashMap<String, WAPayReportBean> orders = new HashMap<>();

    public final MainMessageHandler reportHandler = new MainMessageHandler(this);

    public WeakReference<Context> contextRef = null;

    public WASharedPrefHelper reportCacheHelper;
    public WASharedPrefHelper configHelper;

    public boolean initialized = false;
    public boolean queryStarted = false;

    public static PaymentReportManager getInstance() {
        synchronized (PaymentReportManager.class) {
            if (instance == null) {
                instance = new PaymentReportManager();
            }
        }
        return instance;
    }

    public final void init(Context context) {
        // Repeat calls do not reload the cache. They only store a new application context when the
        // weakly held one has been cleared.
        if (initialized) {
            // 已初始化时只在上下文失效后重新保存上下文
            if (contextRef != null && contextRef.get() != null) {
                return;
            }
            contextRef = new WeakReference<>(context.getApplicationContext());
            return;
        }

        Context context2 = context.getApplicationContext();
        contextRef = new WeakReference<>(context.getApplicationContext());

        reportCacheHelper = WASharedPrefHelper.newInstance(context2, "wa_ghgp_report_cache");
        configHelper = WASharedPrefHelper.newInstance(context2, "wa_sdk_config");
        orders.clear();

        // Entries with an empty value, or with JSON that fromJSON cannot parse, are skipped.
        // Records sharing an order id leave only the last one loaded.
        Map<String, String> map = (Map<String, String>) reportCacheHelper.getAll();
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (StringUtil.isEmpty(value)) {
                continue;
            }
            WAPayReportBean bean = WAPayReportBean.fromJSON(value);
            if (bean == null) {
                continue;
            }

            cacheOrder(bean);
        }

        initialized = true;
    }

    public final void scheduleDelayedReport() {
        // At most one report message is queued at a time, and calls before init do nothing. The
        // delay is stored in minutes with a default of 15, so 15 × 60000 gives 900000 ms.
        if (initialized && !reportHandler.hasMessages(256)) {
            // Setting the local flag lets later reportPendingOrders calls proceed even when the
            // server switch is off.
            configHelper.saveBoolean("wa_sdk_payment_report_flag", true);
            int delayMin = configHelper.getInt("wa_sdk_payment_report_time", 15);
            LogUtil.d(Constants.TAG, "non-native pay: start delay report , delay time:" + delayMin + " min & enable report flag");
            reportHandler.sendEmptyMessageDelayed(256,
                    delayMin * 60000);
        }
    }

    public final void reportPendingOrders() {
        // Once a query has started, further calls defer to a delayed report instead of starting
        // another query.
        if (queryStarted) {
            scheduleDelayedReport();
            return;
        }

        int rechargeCenterPay = WASdkOnlineParameter.getInstance().getClientParameter().getIsRechargeCenterPay();
        // Values 1 and 2 both count as the recharge-center switch being on.
        boolean isEnableRechargeCenterPay = rechargeCenterPay == 1
                || rechargeCenterPay == 2;
        boolean isEnablePaymentReportFlag = configHelper.getBoolean("wa_sdk_payment_report_flag", false);
        LogUtil.d(Constants.TAG, "non-native pay: do report action , isEnableRechargeCenterPay->" + isEnableRechargeCenterPay + ",isEnablePaymentReportFlag->" + isEnablePaymentReportFlag);
        if (!isEnableRechargeCenterPay
                && !isEnablePaymentReportFlag) {
            // 网络开关和本地开关都未打开, 就不请求report了
            return;
        }

        // Set before the task starts, so calls that overlap the query take the deferred path.
        queryStarted = true;
        LogUtil.d(Constants.TAG, "non-native pay: query order list.");
        new OrderListTask(this).execute(new Integer[]{Integer.valueOf(1)});
    }

    public final void cacheOrder(WAPayReportBean order) {
        // Writes while holding the map's lock. A repeated order id replaces the stored record.
        synchronized (orders) {
            orders.put(order.getOrderId(), order);
        }
    }
}
