/*
 * Cancel button listener that cancels the pay form dialog it belongs to, which in turn fires that
 * dialog's cancel listener.
 */
package com.wa.sdk.wa;

import android.view.View;

public final class PayFormCancelClickListener implements View.OnClickListener {
    public final PayFormDialog owner;
    public PayFormCancelClickListener(PayFormDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.cancel();
    }
}
