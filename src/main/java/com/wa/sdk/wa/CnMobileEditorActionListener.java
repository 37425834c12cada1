/*
 * Makes the keyboard's Next action request a verification code for the phone number typed in the
 * user-name field, but only while the fragment's loginType is 1.
 */
package com.wa.sdk.wa;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class CnMobileEditorActionListener implements TextView.OnEditorActionListener {
    public final CnMobileLoginFragment loginFragment;

    public CnMobileEditorActionListener(CnMobileLoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT && loginFragment.loginType == 1) {
            // While a countdown is running, returning false leaves Next to the default handling
            // instead of sending another request; true below consumes the action.
            if (VerifyCodeHelper.getInstance().isCounting) {
                return false;
            }

            String phone = EditTextUtil.getTrimmedText(loginFragment.userNameInput);
            loginFragment.codeRequest = VerifyCodeHelper.getInstance()
                    .requestVerifyCode(loginFragment.getActivity(), loginFragment.countdownHandler, loginFragment.sendCodeButton, 8, phone);
            return true;
        }

        return false;
    }
}
