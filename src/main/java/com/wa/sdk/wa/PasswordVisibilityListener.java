/*
 * Switches the bind-mobile fragment's password field to visible-password input when the toggle is
 * checked, and back to masked password input when it is unchecked.
 */
package com.wa.sdk.wa;

import android.text.InputType;
import android.widget.CompoundButton;

// Password show/hide toggle
public final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final BindMobileFragment host;

    public PasswordVisibilityListener(BindMobileFragment fragment) {
        host = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        host.passwordEdit.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
