package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

/**
 * The WA server's answer to a payment report: the order status it settled on (1 paid, 2 failed,
 * 3 canceled, 4 order error) and whether the SDK must not send the payment events for it.
 */
public class WAPayReportResult extends WAResult {

    // 支付状态
    private int orderStatus;

    // 禁止发送的上报事件标志
    private int noPostEvent;

    /**
     * The order status a payment report carries for a purchase result code: 200 is paid (1),
     * -100 canceled (3), any other code failed (2).
     */
    public static int fromPayStatus(int purchaseCode) {
        switch (purchaseCode) {
            case 200:
                return 1;
            case -100:
                return 3;
            default:
                return 2;
        }
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getNoPostEvent() {
        return noPostEvent;
    }

    public void setNoPostEvent(int noPostEvent) {
        this.noPostEvent = noPostEvent;
    }

    @Override
    public String toString() {
        return "WAPayReportResult{" +
                "orderStatus=" + orderStatus +
                ", noPostEvent=" + noPostEvent +
                "} " + super.toString();
    }
}
