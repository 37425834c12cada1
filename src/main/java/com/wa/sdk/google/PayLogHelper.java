/*
 * Passes a payment log step and message, tagged GOOGLE, to the pay component, and does nothing
 * when none is created.
 */
package com.wa.sdk.google;

import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;

public abstract class PayLogHelper {
    public static void logPayEvent(String step, String message) {
        WAIPay payComponent = (WAIPay) WAComponentFactory.createComponent("WINGA", "PAY");
        if (payComponent == null) {
            return;
        }
        payComponent.payLog("GOOGLE", step, message);
    }
}
