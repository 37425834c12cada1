/*
 * Copies a checkbox's checked state into the owning AccountChangeFragment's agreementChecked flag
 * each time the box is toggled, so the fragment can read it later.
 */
package com.wa.sdk.wa;

import android.widget.CompoundButton;

public final class AccountChangeAgreementListener implements CompoundButton.OnCheckedChangeListener {
    public final AccountChangeFragment host;

    public AccountChangeAgreementListener(AccountChangeFragment host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        host.agreementChecked = isChecked;
    }
}
