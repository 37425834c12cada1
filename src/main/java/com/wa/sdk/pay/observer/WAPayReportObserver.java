package com.wa.sdk.pay.observer;

import com.wa.sdk.pay.model.WAPayReportBean;

/**
 * Told the outcome of each payment report to the WA server. Register it with the WINGA pay
 * component (WAIPay.registerReportPurchaseObserver).
 */
public abstract class WAPayReportObserver {

    /**
     * The server accepted the report; the bean carries the order status it settled on.
     */
    protected abstract void onReportSuccess(WAPayReportBean payReportBean);

    /**
     * The report failed.
     *
     * @param needRepairCoin true while the report is still to be retried
     */
    protected abstract void onReportError(WAPayReportBean payReportBean, boolean needRepairCoin);
}
