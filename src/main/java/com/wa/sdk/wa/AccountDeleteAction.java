/*
 * Handles a debounced tap on the delete-agreement page's confirm action by running a chain of
 * gates before anything is sent. The gates are the agreement checkbox, then an identity-check
 * screen if one is available, then the server switch and the login state. Only when every gate
 * passes does it apply for deletion of the logged-in user's account. Errors from the gates and the
 * request outcome both go to the same DeleteResultCallback, so the page reacts to them in one
 * place.
 */
package com.wa.sdk.wa;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WASdkLogin;

public final class AccountDeleteAction extends BaseDebouncedClickListener {
    public final DeleteAgreementFragment page;

    public AccountDeleteAction(DeleteAgreementFragment page) {
        this.page = page;
    }
    
    @Override
    public final void onDebouncedClick() {
        final DeleteAgreementFragment page = this.page;
        // The agreement box must be ticked first; otherwise a toast asks the user to read it and
        // no request is made.
        if (!page.readCheckBox.isChecked()) {
            page.showShortToastRes(R.string.wasdk_ad_agreement_readalert);
            return;
        }
        
        // When identity checking is possible, the identity-check screen is pushed instead and the
        // deletion request is left to that flow.
        if (WAUserProxy.canCheckIdentity()) {
            page.addFragment(new IdentifyCheckFragment());
            return;
        }

        AccountDeletionHelper.getInstance();
        DeleteResultCallback callback = new DeleteResultCallback(page);
        int isOpenAccountDelete = WASdkOnlineParameter.getInstance().getClientParameter().getIsOpenAccountDelete();
        // Only the online switch values 1 and 2 allow deletion; any other value, 0 included, is
        // reported as error 400 through the callback.
        if (isOpenAccountDelete != 1 && isOpenAccountDelete != 2) {
            callback.onError(400, "account deletion function is close", null, null);
            return;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            callback.onError(400, "user not login", null, null);
            return;
        }
        AccountDeletionApi.applyAccountDeletion(WASdkLogin.getInstance().getLoginSession().getUserId(), callback);
    }
}
