/*
 * Handles the IME next action on the account field of AccountChangeFragment. When loginMode is 1
 * and no countdown is running, it requests a verification code for the trimmed account text and
 * moves focus to the code field.
 */
package com.wa.sdk.wa;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class AccountChangeEditorActionListener implements TextView.OnEditorActionListener {
    public final AccountChangeFragment owner;

    public AccountChangeEditorActionListener(AccountChangeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT && owner.loginMode == 1) {
            // While a countdown is running, false is returned, so the editor keeps its default
            // behaviour and no second code request is sent.
            if (VerifyCodeHelper.getInstance().isCounting) {
                return false;
            }
            String userName = EditTextUtil.getTrimmedText(owner.accountEdit);
            owner.verificationCodeRequest = VerifyCodeHelper.getInstance().requestVerifyCode(owner.getActivity(), owner.handler, owner.getCodeButton, 8, userName);
            if (owner.verificationCodeRequest != null) {
                owner.verificationCodeEdit.setFocusable(true);
                owner.verificationCodeEdit.requestFocus();
            }
            // The action is consumed even when requestVerifyCode returns null; focus then stays
            // where it was.
            return true;
        }
        return false;
    }
}
