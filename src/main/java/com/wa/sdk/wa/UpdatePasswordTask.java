/*
 * Click listener that calls SetNewPasswordPage.updatePassword, with click timing left to
 * BaseDebouncedClickListener.
 */
package com.wa.sdk.wa;

public final class UpdatePasswordTask extends BaseDebouncedClickListener {

    public final SetNewPasswordPage target;

    public UpdatePasswordTask(SetNewPasswordPage setNewPasswordPage) {
        this.target = setNewPasswordPage;
    }

    @Override // com.wa.sdk.wa.BaseDebouncedClickListener
    public final void onDebouncedClick() {
        this.target.updatePassword();
    }
}
