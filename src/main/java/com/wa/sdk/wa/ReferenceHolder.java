package com.wa.sdk.wa;

/**
 * Keeps a final reference to the forgot-password dialog, so a page can reach the dialog's shared
 * state.
 */
public final class ReferenceHolder {

    public final ForgotPasswordDialog owner;

    public ReferenceHolder(ForgotPasswordDialog owner) {
        this.owner = owner;
    }
}
