/*
 * Debounced click listener that calls submitBindEmail on the given BindEmailView.
 */
package com.wa.sdk.wa;

public final class RefreshTask extends BaseDebouncedClickListener {

    public final BindEmailView refreshable;

    public RefreshTask(BindEmailView loginView) {
        this.refreshable = loginView;
    }

    @Override
    public void onDebouncedClick() {
        refreshable.submitBindEmail();
    }
}
