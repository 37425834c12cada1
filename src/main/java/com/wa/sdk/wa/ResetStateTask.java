/*
 * Debounced click handler that calls submitBind on its BindMobilePage.
 */
package com.wa.sdk.wa;

public final class ResetStateTask extends BaseDebouncedClickListener {

    public final BindMobilePage owner;

    public ResetStateTask(final BindMobilePage owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onDebouncedClick() {
        owner.submitBind();
    }

}
