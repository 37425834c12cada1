/*
 * Handles the editor action with code 5 on the account-binding screen. It requests a verification
 * code for the trimmed mobile input and then moves focus to the code field.
 */
package com.wa.sdk.wa;

import android.view.KeyEvent;
import android.widget.TextView;

public final class BindAccountEditorActionListener implements TextView.OnEditorActionListener {

    public final BindAccountFragment loginFragment;

    public BindAccountEditorActionListener(BindAccountFragment fragment) {
        this.loginFragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView tv, int action, KeyEvent event) {
        if (action == 5) {
            // While a countdown is running, no request is sent, and returning false leaves the
            // action to the editor's default handling.
            if (VerifyCodeHelper.getInstance().isCounting) {
                return false;
            }
            String account = EditTextUtil.getTrimmedText(loginFragment.mobileInput);
            // guest accounts request a different verification code type
            int codeType = "GUEST".equals(UserAuthManager.getInstance().getLoginSession().getLoginPlatform()) ? 3 : 7;
            // The task is kept on the fragment as codeRequest. Focus moves to the code input only
            // when a request task comes back.
            HttpPostTask task = loginFragment.codeRequest = VerifyCodeHelper.getInstance().requestVerifyCode(
                    loginFragment.getActivity(), loginFragment.handler, loginFragment.codeButton, codeType, account);
            if (task != null) {
                loginFragment.codeInput.setFocusable(true);
                loginFragment.codeInput.requestFocus();
            }
            return true;
        }
        return false;
    }
}
