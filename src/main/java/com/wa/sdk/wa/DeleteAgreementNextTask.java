package com.wa.sdk.wa;

/**
 * Forwards a debounced click to the owner's confirm handler, AccountDeleteAction.
 */
public final class DeleteAgreementNextTask extends BaseDebouncedClickListener {
    public final DeleteAgreementFragment owner;

    public DeleteAgreementNextTask(DeleteAgreementFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDebouncedClick() {
        new AccountDeleteAction(this.owner).onDebouncedClick();
    }
}
