/*
 * Hands the debounced click straight to FindPasswordPage.submitFindPassword on the page it was
 * built with.
 */
package com.wa.sdk.wa;

public final class ActionClickHandler extends BaseDebouncedClickListener {
    
    public final FindPasswordPage helper;

    public ActionClickHandler(FindPasswordPage helper) {
        this.helper = helper;
    }

    @Override
    public final void onDebouncedClick() {
        helper.submitFindPassword();
    }
}
