/*
 * Click listener that starts the login flow by passing the AccountChangeFragment it was built with
 * to that fragment's static startLogin.
 */
package com.wa.sdk.wa;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final AccountChangeFragment owner;
    public ButtonClickListener(AccountChangeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        AccountChangeFragment.startLogin(owner);
    }
}
