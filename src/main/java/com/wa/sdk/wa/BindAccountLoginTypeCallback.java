package com.wa.sdk.wa;

import android.view.View;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.wa.user.model.WASdkLoginTypeResult;

/**
 * Login type query of the CN bind page. Every outcome hides the loading bar; a success adds the
 * bind buttons for the returned types.
 */
public final class BindAccountLoginTypeCallback implements WACallback<WASdkLoginTypeResult> {

    public final BindAccountFragment owner;

    public BindAccountLoginTypeCallback(BindAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel() {
        hideLoading();
    }

    @Override
    public final void onError(int code, String message, WASdkLoginTypeResult result, Throwable throwable) {
        hideLoading();
        owner.showShortToastRes(R.string.wa_sdk_load_login_method_error);
    }

    @Override
    public final void onSuccess(int code, String message, WASdkLoginTypeResult result) {
        hideLoading();
        owner.showOtherBindTypes(result.getData());
    }

    /**
     * The bar is gone once the fragment's view is destroyed, so it is checked first.
     */
    private void hideLoading() {
        View bar = owner.loadingBar;
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }
}
