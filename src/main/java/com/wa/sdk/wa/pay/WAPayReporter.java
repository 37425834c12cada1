package com.wa.sdk.wa.pay;

import android.content.Context;
import android.os.Message;

import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.observer.WAPayReportObservable;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.PayReportHandler;
import com.wa.sdk.wa.PayReportNetworkObserver;
import com.wa.sdk.wa.PayReportTask;
import com.wa.sdk.wa.PendingPurchaseReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class WAPayReporter.
 */
public class WAPayReporter {

    public static WAPayReporter instance = null;

    public final WAPayReportObservable reportObservable = new WAPayReportObservable();

    public final HashMap memoryCache = new HashMap();

    public final PayReportHandler retryHandler = new PayReportHandler(this);

    public WASharedPrefHelper sharedPrefHelper;

    public boolean initialized = false;

    private static final int MSG_WHAT_RETRY_REPORT = 0x0001;

    private static final long PAY_REPORT_RETRY_DURATION_DEFAULT = 60 * 1000L;
    private static final long PAY_REPORT_RETRY_DURATION_5M = 5 * 60 * 1000L;
    private static final long PAY_REPORT_RETRY_DURATION_30M = 30 * 60 * 1000L;

    public final PayReportNetworkObserver networkObserver = new PayReportNetworkObserver(this);

    public static WAPayReporter getInstance() {
        synchronized (WAPayReporter.class) {
            if (instance == null) {
                instance = new WAPayReporter();
            }
            return instance;
        }
    }

    /**
     * Initialize.
     *
     * @param context
     *            the context
     */
    public void initialize(Context context) {
        if (!initialized) {
            WANetworkManager.getInstance().registerNetworkObserver(networkObserver);
            sharedPrefHelper = WASharedPrefHelper.newInstance(context, "wa_iab_report_cache");
            Thread cacheTask = new Thread(new PendingPurchaseReporter(this));
            cacheTask.start();
            initialized = true;
        }
    }

    /**
     * Register the report observer.
     *
     * @param observer
     *            the observer
     */
    public void registerReportObserver(WAPayReportObserver observer) {
        synchronized (this.reportObservable) {
            if (!this.reportObservable.containsObserver(observer))
                this.reportObservable.registerObserver(observer);
        }
    }

    /**
     * Unregister the report observer.
     *
     * @param observer
     *            the observer.
     */
    public void unregisterReportObserver(WAPayReportObserver observer) {
        synchronized (this.reportObservable) {
            if (this.reportObservable.containsObserver(observer))
                this.reportObservable.unregisterObserver(observer);
        }
    }

    /**
     * Report purchase result.
     *
     * @param reportBean
     *            the report bean
     * @param bRetry
     *            the flag passed to the report task
     * @param callback
     *            the callback
     */
    public void reportPurchase(WAPayReportBean reportBean, boolean bRetry, WACallback<WAPayReportResult> callback) {

        if (!initialized) {
            throw new IllegalStateException("Reporter uninitialized!");
        }

        cancelRetryIfNeeded(reportBean.getOrderId());

        // Set duration from memory cache.
        if (memoryCache.containsKey(reportBean.getOrderId())) {
            WAPayReportBean savedReportBean = (WAPayReportBean) memoryCache.get(reportBean.getOrderId());
            if (savedReportBean != null) {
                reportBean.setDuration(savedReportBean.getDuration());
            }
        }

        // Start network-task here.
        if (WANetworkManager.getInstance().isNetworkConnected()) {
            PayReportTask payReportTask = new PayReportTask(this, reportBean, bRetry, callback);
            payReportTask.execute();
        } else {
            LogUtil.w(Constants.TAG, "Network unavailable");
            saveToMemoryCache(reportBean);
            saveToDiskCache(reportBean);
            if (callback != null) {
                callback.onError(400, "Pay report error, no network found", null, null);
            }
        }
    }

    public void cancelRetryIfNeeded(String orderid) {
        synchronized (this.retryHandler) {
            if (retryHandler.hasMessages(MSG_WHAT_RETRY_REPORT, orderid)) {
                retryHandler.removeMessages(MSG_WHAT_RETRY_REPORT, orderid);
            }
        }
    }

    /**
     * Schedule retry after the duration of the report bean.
     *
     * @param reportBean
     *            the report bean
     */
    public void retryReport(WAPayReportBean reportBean) {
        synchronized (this.retryHandler) {
            if (!retryHandler.hasMessages(MSG_WHAT_RETRY_REPORT, reportBean.getOrderId())) {
                Message msgRetry = retryHandler.obtainMessage(MSG_WHAT_RETRY_REPORT, reportBean.getOrderId());
                retryHandler.sendMessageDelayed(msgRetry, reportBean.getDuration());
            }
        }
    }

    /**
     * Save report record to memory cache map.
     *
     * @param reportBean
     *            the report bean
     */
    public void saveToMemoryCache(WAPayReportBean reportBean) {
        synchronized (this.memoryCache) {
            this.memoryCache.put(reportBean.getOrderId(), reportBean);
        }
    }

    /**
     * Remove the cached report record from memory cache map.
     *
     * @param orderId
     *            the order id
     */
    public void deleteFromMemoryCache(String orderId) {
        synchronized (this.memoryCache) {
            this.memoryCache.remove(orderId);
        }
    }

    /**
     * Save pending report to disk cache.
     *
     * @param reportBean
     *            the report bean
     */
    public void saveToDiskCache(WAPayReportBean reportBean) {
        if (1 == reportBean.getOrderStatus()) {
            return;
        }

        String json = reportBean.toJSON();
        sharedPrefHelper.saveString(reportBean.getOrderId(), json);
    }

    /**
     * Delete the cached report record from disk cache.
     *
     * @param orderId
     *            the order id
     */
    public void deleteFromDiskCache(String orderId) {
        sharedPrefHelper.remove(orderId);
    }

    public Map<String, WAPayReportBean> getPayReporterMemoryCache() {
        return memoryCache;
    }

    /**
     * Gets the next retry duration for the given existing duration.
     *
     * @param ed
     *            exist duration
     * @return the duration
     */
    public static long getDuration(long ed) {
        if (ed < PAY_REPORT_RETRY_DURATION_DEFAULT) {
            return PAY_REPORT_RETRY_DURATION_DEFAULT;
        } else if (ed < PAY_REPORT_RETRY_DURATION_5M) {
            return PAY_REPORT_RETRY_DURATION_5M;
        } else if (ed < PAY_REPORT_RETRY_DURATION_30M) {
            return ed + PAY_REPORT_RETRY_DURATION_5M;
        } else {
            return PAY_REPORT_RETRY_DURATION_30M;
        }
    }

}
