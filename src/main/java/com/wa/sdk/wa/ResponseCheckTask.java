/*
 * Sends a PayLog's message through PurchaseLogger.reportPurchaseLog. For any returned code other
 * than 200, it posts a DelayedTaskRunnable wrapping this task to the owner's mainHandler.
 */
package com.wa.sdk.wa;

public final class ResponseCheckTask implements Runnable {
    public final PurchaseLogger owner;
    public final PayLog request;

    public ResponseCheckTask(PurchaseLogger owner, PayLog request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        if (200 != PurchaseLogger.reportPurchaseLog(this.owner, this.request.message, "").getCode()) {
            this.owner.mainHandler.post(new DelayedTaskRunnable(this));
        }
    }
}
