/*
 * Reloads every cached payment report from the reporter's SharedPreferences helper and reports
 * each one again. Entries with an empty value or JSON that cannot be parsed are skipped. Each
 * valid bean is put in the memory cache and then reported with retry on and no callback.
 */
package com.wa.sdk.wa;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.wa.pay.WAPayReporter;

import java.util.Map;

/**
 * 尝试上报所有未上报成功的通知启动器
 *
 * */
public final class PendingPurchaseReporter implements Runnable {

    public final WAPayReporter reporter;

    public PendingPurchaseReporter(WAPayReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        // 从本地读取缓存的订单数据
        Map<String, ?> pendingReports = reporter.sharedPrefHelper.getAll();
        for (String key : pendingReports.keySet()) {
            // Each stored value is cast to String, so a value of any other type would fail this
            // cast.
            String item = (String) pendingReports.get(key);
            if (StringUtil.isEmpty(item)) {
                continue;
            }
            WAPayReportBean reportBean = WAPayReportBean.fromJSON(item);
            if (reportBean == null) {
                continue;
            }
            // 缓存到内存
            reporter.saveToMemoryCache(reportBean);
            // 重新上报
            reporter.reportPurchase(reportBean, true, null);
        }
    }
}
