/*
 * Waits for account info and then has PaymentManager run its third-party payment channel filtering
 * again; the received account object itself is not read.
 */
package com.wa.sdk.wa;

import com.wa.sdk.user.model.WAUserAccount;
import com.wa.sdk.user.observer.WAUserObserver;

public final class AccountInfoObserver extends WAUserObserver {

    public final PaymentManager owner;

    public AccountInfoObserver(PaymentManager responseHandler) {
        this.owner = responseHandler;
    }

    @Override // com.wa.sdk.user.observer.WAUserObserver
    public final void onAccountInfo(WAUserAccount waUserAccount) {
        PaymentManager.handleFilterThirdPaymentChannel(this.owner);
    }
}
