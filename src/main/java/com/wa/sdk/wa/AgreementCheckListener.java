/*
 * Copies the agreement checkbox state into the fragment's agreementChecked flag.
 * LoginTypeItemClickListener reads that flag before it allows any login choice.
 */
package com.wa.sdk.wa;

import android.widget.CompoundButton;

public final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final LoginWayFragment fragment;

    public AgreementCheckListener(LoginWayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        fragment.agreementChecked = checked;
    }
}
