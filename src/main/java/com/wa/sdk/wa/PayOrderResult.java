package com.wa.sdk.wa;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;

/**
 * Holds the order list. toString prints it followed by the base result fields.
 */
public final class PayOrderResult extends WAResult {
    public final ArrayList orderData = new ArrayList();

    @Override
    public final String toString() {
        return "WAPayOrderResult{mOrderData=" + this.orderData + "} " + super.toString();
    }
}
