/*
 * Handles message 1 by using the message object as a key into the reporter's memory cache. If a
 * report bean is found, it is reported with the flag set to true; keys no longer cached are
 * ignored.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Message;

import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.wa.pay.WAPayReporter;

public final class PayReportHandler extends Handler {
    public final WAPayReporter reporter;

    public PayReportHandler(WAPayReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            WAPayReportBean bean = (WAPayReportBean) reporter.memoryCache.get(msg.obj);
            if (bean != null) {
                reporter.reportPurchase(bean, true, null);
            }
        }
    }
}
