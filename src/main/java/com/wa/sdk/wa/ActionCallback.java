/*
 * Debounced click handler for the email sign-up page's action button; each accepted click calls
 * the page's signup submission.
 */
package com.wa.sdk.wa;

public final class ActionCallback extends BaseDebouncedClickListener {
    public final EmailSignupPage owner;

    public ActionCallback(EmailSignupPage owner) {
        this.owner = owner;
    }

    @Override
    public final void onDebouncedClick() {
        owner.submitSignup();
    }
}
